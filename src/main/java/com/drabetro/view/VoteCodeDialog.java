/*
 * Bottom-anchored dialog that asks for a vote verification code and passes the typed answer to a
 * ClickToVoterListener. On creation it starts a RequestVoteCodeTask thread that fetches a
 * VoteSecode for contentid. The thread posts the result to handler, which runs on the dialog's
 * thread and shows the code image in a WebView, or a failure toast. mVoteSecode, set only by the
 * handler, is what the confirm button checks before handing over the text and session id and
 * dismissing.
 */
package com.drabetro.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.android.DrabeTro;
import com.drabetro.btgdt.R;
import com.drabetro.listener.ClickToVoterListener;
import com.drabetro.model.VoteSecode;
import com.drabetro.tool.DensityUtil;
import com.drabetro.tool.ToastUtils;
import com.drabetro.tool.Tool;

public class VoteCodeDialog extends Dialog {

    private Activity mContext;
    public EditText comment_text;
    private VoteSecode mVoteSecode;
    public ClickToVoterListener mListener;
    private WebView code_im;
    private TextView image_tip;
    private ProgressBar vote_loading_progressBar;
    private int contentid;

    public VoteCodeDialog(final Context context) {
        super(context);
    }

    public VoteCodeDialog(final Context context, final int themeResId) {
        super(context, themeResId);
    }

    protected VoteCodeDialog(final Context context, final boolean cancelable,
            final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor sets mContext, mListener and contentid, which onCreate and the loading
     * thread read.
     */
    public VoteCodeDialog(final Activity mContext, final ClickToVoterListener mListener,
            final int contentid) {
        super(mContext, R.style.no_title_dialog);
        this.mContext = mContext;
        this.mListener = mListener;
        this.contentid = contentid;

    }

    /**
     * 处理验证码加载结果
     *
     */
    private Handler handler = new Handler() {
        // A no-argument Handler binds to the Looper of the thread that builds the dialog, so these
        // steps run there and may touch views; what 0 carries a VoteSecode, what 1 means no usable
        // code.
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    mVoteSecode = (VoteSecode) msg.obj;
                    vote_loading_progressBar.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) code_im
                            .getLayoutParams(); // 取控件code_im当前的布局参数
                    // Without color hint text the image box is 80 dp wide; with a hint, the hint
                    // is shown and the box widens to 250 dp, both converted by DensityUtil.dip2px.
                    if (Tool.isStringDataNull(mVoteSecode.getColortxt())) {
                        image_tip.setVisibility(View.GONE);
                        linearParams.width = DensityUtil.dip2px(mContext, 80);
                    } else {
                        image_tip.setVisibility(View.VISIBLE);
                        image_tip.setText(mVoteSecode.getColortxt());
                        linearParams.width = DensityUtil.dip2px(mContext, 250);
                    }
                    Tool.SystemOut(linearParams.width + "");
                    code_im.setLayoutParams(linearParams); // 使设置好的布局参数应用到控件code_im
                    code_im.loadUrl(mVoteSecode.getImage());
                    break;
                case 1:
                    // Failure leaves mVoteSecode as it was, so a code loaded earlier stays usable
                    // by the confirm button.
                    vote_loading_progressBar.setVisibility(View.GONE);
                    Tool.ShowToast(mContext, "获取验证码失败,请重试");
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the keyboard hidden when the dialog opens and resizes the window when the keyboard
        // appears.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.vote_popup_window, null);
        comment_text = (EditText) layout.findViewById(R.id.comment_text);
        comment_text.requestFocus();
        code_im = (WebView) layout.findViewById(R.id.code_im);
        code_im.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        vote_loading_progressBar = (ProgressBar) layout
                .findViewById(R.id.vote_loading_progressBar);
        image_tip = (TextView) layout.findViewById(R.id.image_tip);
        vote_loading_progressBar.setVisibility(View.VISIBLE);
        // The thread starts before the buttons are wired, but its reply reaches the views only
        // through handler, after onCreate has returned.
        new RequestVoteCodeTask().start();
        // 確認投票
        layout.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // With no listener the confirm button does nothing, not even validation.
                if (mListener != null) {

                    if (Tool.isStringDataNull(comment_text.getText().toString())) {
                        ToastUtils.showToastMust(mContext, "验证码内容不能为空");
                    } else if (mVoteSecode == null) {
                        Tool.ShowToast(mContext, "获取验证码失败,请重试");
                    } else {
                        // Sends the typed text with the session id of the last code the handler
                        // received.
                        mListener.toComment(comment_text.getText().toString(),
                                mVoteSecode.getSessionid());
                        VoteCodeDialog.this.dismiss();
                    }
                }
            }
        });
        // 更换验证码
        layout.findViewById(R.id.changecode).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                vote_loading_progressBar.setVisibility(View.VISIBLE);
                // Each tap starts another thread, so mVoteSecode holds whichever usable reply is
                // handled last.
                new RequestVoteCodeTask().start();

            }
        });
        // 取消
        layout.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                VoteCodeDialog.this.dismiss();
            }
        });

        // 点击外侧区域，关闭对话框
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                VoteCodeDialog.this.dismiss();
            }
        });
        // The content spans the device width from DrabeTro and wraps its height; with BOTTOM
        // gravity below, the dialog sits along the lower screen edge.
        setContentView(layout, new ViewGroup.LayoutParams(DrabeTro.getmDeviceWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window wm = this.getWindow();
        wm.setGravity(Gravity.BOTTOM);
        wm.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        wm.setWindowAnimations(R.style.window_anim1);

    }

    public class RequestVoteCodeTask extends Thread {

        @Override
        public void run() {
            try {

                // Runs on this worker thread, so the API call stays off the UI thread; any
                // exception is reported the same way as an empty reply.
                VoteSecode code = DrabeTro.getApi().requestVoteCode(contentid);
                // A missing code or an empty image URL counts as failure, handed to the handler as
                // what 1 through Tool.SendMessage.
                if (Tool.isObjectDataNull(code)
                        || Tool.isStringDataNull(code.getImage())) {
                    Tool.SendMessage(handler, 1);
                    return;
                }
                // obtainMessage attaches the VoteSecode as msg.obj for the what 0 branch.
                handler.obtainMessage(0, code).sendToTarget();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                Tool.SendMessage(handler, 1);
                return;
            }
        }

    }

}
