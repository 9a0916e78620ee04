/*
 * Builds and shows the app's dialogs: one shared progress dialog kept in a static field, confirm,
 * single-button and option dialogs inflated from custom layouts, and a platform AlertDialog with
 * two buttons. The instance methods all inflate and build with the Context that getInstance last
 * stored, so callers must call getInstance(context) first and use the result straight away,
 * because the next getInstance call replaces that context for every holder of the single instance.
 * The static progress methods work as a pair: showProgressDialog creates or reuses the dialog, and
 * closeProgressDialog dismisses it and clears the field. The create methods return dialogs the
 * caller must show; the show methods show their own.
 */
package com.drabetro.tool;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.btgdt.R;
import com.drabetro.view.widget.CustomProgressDialog;

public class DialougeTool {

    /**
     * Replaced on every getInstance call; every inflater and Dialog constructor in the instance
     * methods uses it, so it belongs to whichever caller asked last.
     */
    private Context context;
    /**
     * Created on the first getInstance call and kept for as long as the class is loaded.
     */
    private static DialougeTool dialogUtils;
    /**
     * The single progress dialog shared by showProgressDialog and closeProgressDialog; being
     * static, it holds the Context it was built with until closeProgressDialog sets it back to
     * null.
     */
    protected static CustomProgressDialog dialog;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DialougeTool(){
    }

    /**
     * Returns the one shared object after swapping in the given context; for example,
     * getInstance(a) followed by getInstance(b) gives two references to the same object, whose
     * context is now b.
     */
    public static DialougeTool getInstance(Context context){
        if(dialogUtils == null){
            dialogUtils = new DialougeTool();
        }
        dialogUtils.context = context;
        return dialogUtils;
    }

    /**
     * When a dialog already exists only its text changes, so calling with "Saving" while "Loading"
     * is shown retitles the same dialog instead of stacking a second one; the context argument is
     * used only when the field is null. Any exception from creating or showing is logged through
     * Tool.SystemOut and swallowed, so the caller gets no sign of failure.
     */
    public static void showProgressDialog(Context context, String content) {
        try {
            if (dialog == null) {
                dialog = createProgressDialog(context, content);
            }else {
                dialog.setContent(content);
            }
            dialog.show();
        } catch (Exception e) {
            Tool.SystemOut(e.toString());
        }
    }

    public static void closeProgressDialog() {
        // Checking isShowing avoids calling dismiss on a dialog that is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dropped even when Back already closed it, so the next screen gets a dialog of its own.
        dialog = null;
    }

    /**
     * Static factory used only when the shared field is empty; unlike the instance
     * createProgressDialog(String), it takes its Context as an argument.
     */
    private static CustomProgressDialog createProgressDialog(Context context, String content) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, content);
        return dialog;
    }

    /**
     * 进度提示框
     * @return 返回的是动态创建的dialog，需由调用方调用show方法
     */
    public Dialog createProgressDialog(String message){
        View layout = LayoutInflater.from(context).inflate(R.layout.view_progressdialog, null);
        TextView tvMessage = (TextView)layout.findViewById(R.id.progressdialog_message);
        // A null, empty or whitespace-only message such as "  " hides the text view with GONE, so
        // the layout collapses to its other views.
        if(message != null && !message.trim().equals("")){
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }else{
            tvMessage.setVisibility(View.GONE);
        }
        Dialog dialog = new Dialog(context, R.style.custom_dialog);
        // Neither Back nor a tap outside closes this dialog, so the caller must keep the returned
        // dialog and dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Button callbacks for createAlertDialog and createAlertDialogSingleButton; when a listener is
     * given, the click handlers do not dismiss, so the listener must close the dialog itself.
     */
    public interface OnAlertDialogListener {
        void onPositiveClick(Dialog dialog, View v);

        void onNegativeClick(Dialog dialog, View v);
    }

    /**
     * 选择_选择提示框（两个按钮）
     * @return 返回的是动态创建的dialog，需由调用方调用show方法
     */
    public Dialog createAlertDialog(String title, String message, String certainBtnStr, String cancelBtnStr, final OnAlertDialogListener listener){
        View layout = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        TextView tvTitle = (TextView)layout.findViewById(R.id.alertdialog_title);
        TextView tvMessage = (TextView)layout.findViewById(R.id.alertdialog_message);
        TextView tvCancel = (TextView)layout.findViewById(R.id.alertdialog_cancel);
        TextView tvCertain = (TextView)layout.findViewById(R.id.alertdialog_certain);

        // Title and button texts are replaced only when non-blank; otherwise the text set in the
        // layout stays.
        if(title != null && !title.trim().equals("")){
            tvTitle.setText(title);
        }
        if(message != null && !message.trim().equals("")){
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }else{
            tvMessage.setVisibility(View.GONE);
        }
        if(certainBtnStr != null && !certainBtnStr.trim().equals("")){
            tvCertain.setText(certainBtnStr);
        }
        if(cancelBtnStr != null && !cancelBtnStr.trim().equals("")){
            tvCancel.setText(cancelBtnStr);
        }

        // Final so the click handlers can capture it; unlike the progress dialog, its cancelable
        // settings keep the Dialog defaults.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(layout);

        // With no listener the cancel button just dismisses; with one, onNegativeClick receives
        // the dialog and the clicked view and decides whether to close it.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onNegativeClick(dialog, v);
                }else{
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        });

        // Same rule for the confirm button, routed to onPositiveClick.
        tvCertain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPositiveClick(dialog, v);
                }else{
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        });

        return dialog;
    }

    /**
     * 选择_提示框（一个按钮）
     * @return 返回的是动态创建的dialog，需由调用方调用show方法
     */
    public Dialog createAlertDialogSingleButton(String title, String message, String certainBtnStr, final OnAlertDialogListener listener){
        // Reuses the two-button layout and hides the parts that are not needed.
        View layout = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        TextView tvTitle = (TextView)layout.findViewById(R.id.alertdialog_title);
        TextView tvMessage = (TextView)layout.findViewById(R.id.alertdialog_message);
        View tvCancel = layout.findViewById(R.id.alertdialog_cancel);
        TextView tvCertain = (TextView)layout.findViewById(R.id.alertdialog_certain);
        View tvLine = layout.findViewById(R.id.alertdialog_line);

        // Hiding the cancel button and the divider line leaves the confirm button on its own; the
        // cancel view is fetched as a plain View because only its visibility is changed.
        tvCancel.setVisibility(View.GONE);
        tvLine.setVisibility(View.GONE);

        if(title != null && !title.trim().equals("")){
            tvTitle.setText(title);
        }
        if(message != null && !message.trim().equals("")){
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }else{
            tvMessage.setVisibility(View.GONE);
        }
        if(certainBtnStr != null && !certainBtnStr.trim().equals("")){
            tvCertain.setText(certainBtnStr);
        }

        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(layout);

        // The only button wired here, so onNegativeClick is never called from this dialog.
        tvCertain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onPositiveClick(dialog, v);
                }else{
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        });

        return dialog;
    }

    /**
     * Reports the tapped option as a zero-based index in the order shown.
     */
    public interface OnAlertDialogOptionListener{
        void onClickOption(int option);
    }

    /**
     * Option texts are set as given, with no blank check, and the dialog is shown at once, so
     * nothing is returned. The rows report 0 or 1 after dismissing, and the cancel button
     * dismisses without calling the listener; the listener must not be null, because both option
     * rows call it unguarded.
     */
    public void showAlertDialogOption(String one, String two, final OnAlertDialogOptionListener listener){
        View layout = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_two_option, null);
        LinearLayout llOne = (LinearLayout)layout.findViewById(R.id.alertdialog_option_one);
        TextView tvOne = (TextView) layout.findViewById(R.id.alertdialog_option_one_text);
        tvOne.setText(one);
        LinearLayout llTwo = (LinearLayout)layout.findViewById(R.id.alertdialog_option_two);
        TextView tvCancel = (TextView)layout.findViewById(R.id.alertdialog_option_cancel);
        TextView tvTwo = (TextView) layout.findViewById(R.id.alertdialog_option_two_text);
        tvTwo.setText(two);

        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(layout);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the listener sees the dialog already
                // closed.
                dialog.dismiss();
                listener.onClickOption(0);
            }
        });

        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickOption(1);
            }
        });

        dialog.show();
    }

    /**
     * Same flow as showAlertDialogOption, with a third row that reports index 2.
     */
    public void showAlertDialogOptionThree(String one, String two, String three, final OnAlertDialogOptionListener listener){
        View layout = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_three_option, null);
        LinearLayout llOne = (LinearLayout)layout.findViewById(R.id.alertdialog_option_one);
        TextView tvOne = (TextView) layout.findViewById(R.id.alertdialog_option_one_text);
        tvOne.setText(one);
        LinearLayout llTwo = (LinearLayout)layout.findViewById(R.id.alertdialog_option_two);
        TextView tvCancel = (TextView)layout.findViewById(R.id.alertdialog_option_cancel);
        TextView tvTwo = (TextView) layout.findViewById(R.id.alertdialog_option_two_text);
        LinearLayout llThree = (LinearLayout)layout.findViewById(R.id.alertdialog_option_three);
        TextView tvThree = (TextView) layout.findViewById(R.id.alertdialog_option_three_text);
        tvTwo.setText(two);
        tvThree.setText(three);

        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(layout);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickOption(0);
            }
        });

        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickOption(1);
            }
        });

        llThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClickOption(2);
            }
        });

        dialog.show();
    }

    /**
     * Static, so it needs no getInstance call; the button labels come from string resources.
     * Either listener may be null, because the platform AlertDialog dismisses itself after either
     * button is pressed.
     */
    public static void showIsWifi(Context context,
                                  String content1,
                                  String content2, DialogInterface.OnClickListener listener1,
                                  DialogInterface.OnClickListener listener2) {
        Dialog dialog = new AlertDialog.Builder(context).setTitle(content1)
                .setMessage(content2)
                .setPositiveButton(R.string.lib_sureTitle, listener1)
                .setNegativeButton(R.string.lib_cancelTitle, listener2).create();
        if (dialog!=null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
