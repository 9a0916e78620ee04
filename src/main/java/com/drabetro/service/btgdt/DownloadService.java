/*
 * Downloads offline news columns on a thread started in onCreate: first a column with catid 0,
 * then the columns stored for page 1 of "news". Each column's zip is fetched over HTTP, saved to
 * the zip directory and unpacked by Tool.Unzip, with progress broadcast under the MY_RECEIVER
 * action. Once the overall rate reaches 100 the handler stops the service. onDestroy sets
 * cancelled to end the loop early, and isStart and stopService are static flags that other code
 * can read.
 */
package com.drabetro.service.btgdt;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.drabetro.btgdt.R;
import com.drabetro.db.DbUsingHelp;
import com.drabetro.model.Column;
import com.drabetro.model.OfflineDataInfo;
import com.drabetro.tool.ImageUtil;
import com.drabetro.tool.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下载离线栏目service
 */
public class DownloadService extends Service {
	/**
	 * Written by onDestroy on the main thread and read by the download thread, hence volatile.
	 */
	private volatile boolean cancelled;
	private final int MY_NEWSTOP_CAT = 0; 
	/**
	 * service 是否启动
	 */
	public static boolean isStart = false;
	/**
	 * service 是否已经停止
	 */
	public static boolean stopService=false;
	@SuppressWarnings("deprecation")
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	/**
	 * service 创建时
	 */
	public void onCreate() {
		super.onCreate();
		isStart = true;
		new Thread() {
			public void run() {
				try {
					//添加第一个栏目
					Column column = new Column();
					column.setCatname(getApplicationContext().getString(R.string.myFirstPage));
					column.setCatid(MY_NEWSTOP_CAT);
					column.setIsvisiable(1);				
					List<Column>  columnList =new ArrayList<Column>(); 
					columnList.add(column);					
					columnList.addAll(DbUsingHelp.getColumnListByPage(getApplicationContext(),1, "news"));			
					startDownload(columnList);
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * service 开启的实现方法
	 */
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		
	}

	/**
	 * service 销毁时
	 */
	public void onDestroy() {
		super.onDestroy();
		cancelled=true;
		stopService = true;
	}


	/**
	 * 下载单个或多个栏目，并做出相应的回调处理
	 * 
	 * @param columnList
	 */
	private void startDownload(List<Column> columnList) throws IOException {
		cancelled=false;
		String zipPath="";
		// 总体下载进度（百分比）
		int rate=0;
		// The inner while retries one column until it finishes, the service is cancelled or rate
		// reaches 100. A non-200 reply, or a header without "filename=", breaks out and moves on
		// to the next column.
		downloadLable: for (int i=0,j=columnList.size();i<j;i++) {
			boolean isFinish=false;
			createSingleColumnThread: while (cancelled==false&&rate<100&&isFinish==false) {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					// 根据URL创建一个URL对象
					int catid = columnList.get(i).getCatid();
					String url = "http://api.news.example/mobile/index.php?app=mobile&controller=content&action=offline&catid="
									+ catid;
					URL reqUrl = new URL(url);
					// 获取HttpURLConnection连接对象
					conn = (HttpURLConnection) reqUrl
							.openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setRequestMethod("GET");
					// 进入IF，则代表连接成功
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 从Content-Disposition中获取文件名
						Map<String, List<String>>  fields=conn.getHeaderFields();
						// Header names are case-insensitive: the connection looks the name up in any case
						List<String> list=java.util.Collections.singletonList(conn.getHeaderField("Content-Disposition"));
						// The list prints as "[value]". For attachment; filename="news_3.zip" the
						// text from "filename=" on is filename="news_3.zip"]. Dropping the last
						// character removes the bracket, skipping 9 characters removes filename=,
						// and stripping the quotes leaves news_3.zip; getName keeps only the last
						// path segment.
						String listToString=list.toString();
						int startIndex=listToString.indexOf("filename=");
						if (startIndex < 0)
							break createSingleColumnThread;
						String fileNameExt=listToString.substring(startIndex);
						int endIndex=fileNameExt.length()-1;
						String fileName=new File(fileNameExt.substring(9, endIndex).toString().replace("\"","")).getName();
						// 获取新名字的文件
						File zipDir = new File(ImageUtil.getZipFileDir());
						File targetFile = new File(zipDir, fileName);
						// The name must resolve to a file directly inside the zip directory. The
						// IOException goes to the catch below, like any exception here, and the
						// column is tried again.
						if (!zipDir.getCanonicalFile().equals(targetFile.getCanonicalFile().getParentFile()))
							throw new IOException("invalid file name: " + fileName);
						// 若已经存在，则删除
						if (targetFile.exists()) {
							targetFile.delete();
						}
						// 获取连接urlHC的输入流
						is = conn.getInputStream();
						// 获取文件大小
						int fileSize = conn.getContentLength();
						// 当文件小于0
						if (fileSize <= 0)
							throw new RuntimeException("无法获知文件大小 ");
						if (is == null)
							throw new RuntimeException("stream is null");
						// 定义一个文件输出流对象
						fos = new FileOutputStream(
								targetFile.getAbsolutePath());
						byte[] buffer = new byte[1024];
						// 定义每次读取的数据长度
						int len = 0;
						// 定义总共下载的文件长度的数据
						int totalLen = 0;
						while ((len = is.read(buffer)) != -1) {
							// 开始写数据
							fos.write(buffer, 0, len);
							// 总共下载的长度等于上一次长度加上本次读取的长度
							totalLen += len;
							Intent intent = new Intent();
							intent.setAction("android.intent.action.MY_RECEIVER");
							// The 100L makes the product a long, so files over about 21 MB do not
							// overflow int; 512 of 2048 bytes sends 25.
							intent.putExtra("progress", (int) (totalLen * 100L
									/ fileSize));
							
							zipPath=targetFile.getAbsolutePath();
							// 报告栏目下载进度
							if (totalLen * 100L / fileSize == 100) {
								intent.putExtra("columnName",columnList.get(i).getCatname()+ "下载完毕，处理中...");
							} else {
								intent.putExtra("columnName", columnList.get(i).getCatname());
							}						
							// This is the overall share once column i is done, using integer
							// division: with three columns it is 33, 66 and then 100.
							rate=(i+1)*100/columnList.size();
							intent.putExtra("rate", rate);
							sendBroadcast(intent);
						} 
						rate=(i+1)*100/columnList.size();
						// only the last dot parts the extension: the folders above hold dots of their own
						String [] dirAndExtension=zipPath.toString().split("\\.(?=[^.]*$)");
						OfflineDataInfo offlineInfo=new OfflineDataInfo();
						offlineInfo.setCatid(columnList.get(i).getCatid());
						offlineInfo.setCatName(columnList.get(i).getCatname());
						offlineInfo.setZipPath(zipPath);
						// The zip is unpacked into its own path without the extension, for example
						// news_3.zip into news_3 in the same directory.
						Tool.Unzip(zipPath, dirAndExtension[0], getApplicationContext(),offlineInfo);
						
						//报告下载完成
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1=rate;
						handler.sendMessage(msg);
						isFinish=true;
					} else {
						break createSingleColumnThread;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Falls back to the share before this column, so the while condition still
					// holds and the column is retried.
					rate=i*100/columnList.size();
				} finally {
					if (fos != null) {
						try { fos.close(); } catch (IOException ex) { ex.printStackTrace(); }
					}
					if (is != null) {
						try { is.close(); } catch (IOException ex) { ex.printStackTrace(); }
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			};
			// The handler ignores a what of 0, so only stopService records the cancellation.
			if(cancelled){
				stopService=true;
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);	
			}
		}
	}
	/**
	 * 得到服务是否已经停止
	 */
	public static boolean isServiceStop(){

		return false;
	}

	
	/**
	 * The handler is created on the thread that builds the service, the main thread, so stopSelf
	 * runs there rather than on the download thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:
				if(msg.arg1>=100){	
					stopSelf();
					stopService=true;
				}
				break;
			}
		}
	};
}
