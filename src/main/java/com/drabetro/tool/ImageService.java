package com.drabetro.tool;

import android.net.Uri;
import android.os.Environment;
import android.util.Xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 图片分享的服务类
*/
public class ImageService {
	public static Uri getImage(String imageName,File file) throws Exception{
		String path1 = Tool.md5(imageName);
		String path2 = imageName.substring(imageName.lastIndexOf("."));
		String fileName = path1 + path2;
		File outFile = new File(file, fileName);
		if(outFile.exists()){
			return Uri.fromFile(outFile);
		}
		URL url = new URL(imageName);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");		
		if(conn.getResponseCode()==200){
			InputStream inputStream = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(outFile);
			copyStream(inputStream, fos);
			return Uri.fromFile(outFile);
		}
		return null;
	}
	
	public static String getFile(String fileName,File file) throws Exception{
		int lastIndexOf = 0;
		String filename=null;
		URL url = new URL(fileName);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");		
		if(conn.getResponseCode()==200){
			String contentDisposition = conn.getHeaderFields().get("Content-Disposition").toString();
			lastIndexOf = contentDisposition.indexOf("filename=");
			filename  = contentDisposition.substring(lastIndexOf);
			
			
			filename = filename.substring(9, filename.length()-1).toString().replace("\"","");
			// 只取文件名部分，防止服务端返回的路径跳出目标目录
			File outFile = new File(file,new File(filename).getName());
			if(outFile.exists()){
				return outFile.getAbsolutePath();
			}
			InputStream inputStream = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(outFile);
			copyStream(inputStream, fos);
			return outFile.getAbsolutePath();
		}else if(conn.getResponseCode()==304){
			return null;
		}
		return null;
	}
	private static void copyStream(InputStream inputStream, OutputStream fos) throws Exception{
		byte[] buf = new byte[1024];
		
		int len =0;
		while((len=inputStream.read(buf))!=-1){
			fos.write(buf,0,len);
		}
		inputStream.close();
		fos.close();
	}


	public static List<String> getImageInfos() throws Exception{		
		URL url = new URL("http://192.168.4.100:8080/web/list.xml");
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if(conn.getResponseCode()==200){
			InputStream inputStream = conn.getInputStream();
			List<String> path = parseXML(inputStream);
			return path;
			
		}
		return null;
	}
	
	private static List<String> parseXML(InputStream inputStream) throws Exception{
		List<String> list = new ArrayList<String>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream,"UTF-8");
		int eventType = parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				if("image".equals(tagName)){
					String path = parser.getAttributeValue(0);
					list.add(path);
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		return list;
	}


	/**
	 * 获得网路文件
	 * @param uri
	 * @param agent
	 */
	public static File  getFile(String uri,String agent) throws Exception
	{
		URL url=new URL(uri);
		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		InputStream in=conn.getInputStream();
		File f=null;
		conn.setConnectTimeout(10000);
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			f = new File(Environment.getExternalStorageDirectory(), agent+".apk");
		else {

			throw  new Exception("SD卡不可读写");
		}
		FileOutputStream fo=new FileOutputStream(f);
		byte[] b=new byte[1024];
		int len=0;
		while((len=in.read(b))!=-1)
		{
			fo.write(b, 0, len);

		}
		in.close();
		fo.close();
		return f;
	}
}
