/*
 * Downloads files over HTTP into a given directory and reads image paths from an XML list.
 * getImage names its file from Tool.md5 of the URL plus the URL's extension and returns a file
 * Uri, making no request when that file exists; getFile(String, File) names the file from the
 * Content-Disposition header or the URL path. Both stream the body through copyStream, which
 * closes both streams, and delete the partial file if copying fails. getFile(String, String) saves
 * an apk to external storage, and getImageInfos parses image elements through parseXML.
 */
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
		// The same URL always maps to the same file name, for example Tool.md5 of the URL followed
		// by ".jpg" for a URL ending in b.jpg, so an earlier download is reused.
		String path1 = Tool.md5(imageName);
		String path2 = extensionOf(imageName);
		String fileName = path1 + path2;
		File outFile = new File(file, fileName);
		// An existing file is returned as is, with no request made.
		if(outFile.exists()){
			return Uri.fromFile(outFile);
		}
		URL url = new URL(imageName);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");		
		// Any status other than 200 returns null, and no file is created.
		if(conn.getResponseCode()==200){
			InputStream inputStream = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(outFile);
			try{
				copyStream(inputStream, fos);
			}catch(Exception e){
				outFile.delete();
				throw e;
			}
			return Uri.fromFile(outFile);
		}
		return null;
	}
	
	public static String extensionOf(String path) {
		int dot = path.lastIndexOf(".");
		if (dot < 0 || dot < path.lastIndexOf("/")) {
			return "";
		}
		return path.substring(dot);
	}
	
	public static String getFile(String fileName,File file) throws Exception{
		int lastIndexOf = 0;
		String filename=null;
		URL url = new URL(fileName);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");		
		if(conn.getResponseCode()==200){
			List<String> dispositionValues = conn.getHeaderFields().get("Content-Disposition");
			String contentDisposition = dispositionValues == null ? "" : dispositionValues.toString();
			lastIndexOf = contentDisposition.indexOf("filename=");
			if(lastIndexOf >= 0){
				filename  = contentDisposition.substring(lastIndexOf);
				
				
				// The header list's toString looks like [attachment; filename="x.pdf"]; the
				// substring starts at filename=, dropping its 9 characters and the closing bracket
				// leaves "x.pdf", and removing the quotes gives x.pdf.
				filename = filename.substring(9, filename.length()-1).toString().replace("\"","");
			}else{
				// Without a filename in the header, the last segment of the URL path is used, so
				// /dl/report.pdf gives report.pdf.
				filename = new File(url.getPath()).getName();
			}
			// 只取文件名部分，防止服务端返回的路径跳出目标目录
			File outFile = new File(file,new File(filename).getName());
			// An existing file is returned without reading the response body.
			if(outFile.exists()){
				return outFile.getAbsolutePath();
			}
			InputStream inputStream = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(outFile);
			try{
				copyStream(inputStream, fos);
			}catch(Exception e){
				outFile.delete();
				throw e;
			}
			return outFile.getAbsolutePath();
		}else if(conn.getResponseCode()==304){
			return null;
		}
		return null;
	}
	private static void copyStream(InputStream inputStream, OutputStream fos) throws Exception{
		// Copies in 1024-byte chunks until read returns -1.
		byte[] buf = new byte[1024];
		
		int len =0;
		try{
			while((len=inputStream.read(buf))!=-1){
				fos.write(buf,0,len);
			}
		}finally{
			// Nested finally, so the output stream is still closed when closing the input throws.
			try{
				inputStream.close();
			}finally{
				fos.close();
			}
		}
	}


	/**
	 * Fetches a fixed XML list and returns the parsed paths, or null for any status other than
	 * 200.
	 */
	public static List<String> getImageInfos() throws Exception{		
		URL url = new URL("http://192.168.4.100:8080/web/list.xml");
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if(conn.getResponseCode()==200){
			InputStream inputStream = conn.getInputStream();
			try{
				List<String> path = parseXML(inputStream);
				return path;
			}finally{
				inputStream.close();
				conn.disconnect();
			}
			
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
					// Takes the first attribute of each image element whatever its name, so the
					// attribute order in the XML decides what is collected.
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
		// The status code is not checked here; an error response shows up as the exception thrown
		// by getInputStream.
		URL url=new URL(uri);
		HttpURLConnection conn=(HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(10000);
		InputStream in=conn.getInputStream();
		File f=null;
		// Saves to agent + ".apk" at the root of external storage, overwriting any earlier file
		// with that name.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			f = new File(Environment.getExternalStorageDirectory(), agent+".apk");
		else {

			// Without mounted storage, the stream and connection are closed before the exception
			// is thrown.
			in.close();
			conn.disconnect();
			throw  new Exception("SD卡不可读写");
		}
		FileOutputStream fo=new FileOutputStream(f);
		byte[] b=new byte[1024];
		int len=0;
		try{
			while((len=in.read(b))!=-1)
			{
				fo.write(b, 0, len);

			}
		}finally{
			in.close();
			fo.close();
		}
		return f;
	}
}
