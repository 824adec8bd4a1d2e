/*
 * Static helpers for local text files: create a file with its parent directories, read a whole
 * file into one string, overwrite a file with a string, and replace one whole line. Each method
 * opens and closes its own streams and shares no state.
 */
package com.zalbenix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class ReadWriteFile {
	public static BufferedReader bufread;

	/**
	 * Parent directories come first, and the file is created only when absent, so existing content
	 * is never touched.
	 */
	public static void creatTxtFile(String name) throws IOException {//创建一个.txt文件  
		String FilePath = name;
		File file = new File(FilePath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
			System.err.println(file +"已创建！ ");
		}
	}

	public static void isFileExist(String sdPath) throws IOException {//判断文件是否存在，不存在则新建  
		File file = new File(sdPath);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
			System.err.println(file +"已创建！ ");
		}
	}
	
	/**
	 * Line terminators are dropped while joining, so lines "ab" and "cd" come back as "abcd"; a
	 * missing file yields "".
	 */
	public static  String readTxtFile(String strFilePath){
		File file = new File(strFilePath);
		FileReader fReader = null;
		String str = "";
		try {
			fReader = new FileReader(file);
			BufferedReader reader = new BufferedReader(fReader);
			String read = "";
			  while((read = reader.readLine()) != null){

			       str = str + read;
			  }
			return str;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fReader != null) {
				try {
					fReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 读取出错时返回已读到的内容
		return str;
	}
	
	/**
	 * FileOutputStream truncates the file, and the bytes use the platform default charset.
	 */
	public static void rewriteTxtFile(String sourceStr, String filePath) throws IOException {//将字符串写入文件，覆盖原有内容  
		File file = new File(filePath);
		if(!file.exists()) {
			DeleteFileUtil.delete(file.getAbsolutePath()) ;
		}
		file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		out.write(sourceStr.getBytes());
		out.close();
	}
	
	public static void replaceTxtByStr(String strSource, String strTar,
			String strFilePath) {//通过判别每行的内容来替换  
		try {
			File sdFile = new File(strFilePath);
			FileInputStream fis = new FileInputStream(sdFile);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader brs = new BufferedReader(isr);
			StringBuffer buf = new StringBuffer();
			int i = 1;
			while (true) {
				String decode = brs.readLine();
				// Only the first line exactly equal to strSource is replaced, and that line itself
				// is not copied.
				if (decode == null || decode.equals(strSource)) {
					break;
				}
				buf = buf.append(decode).append(
						System.getProperty("line.separator"));
				i++;
			}
			// With lines a, b, c, strSource b and strTar X the file becomes a, X, c; if nothing
			// matches, all lines are kept, each followed by a separator, and X becomes a new last
			// line.
			buf = buf.append(strTar);
			while (true) {
				String a = brs.readLine();
				if (a == null)
					break;
				buf = buf.append(System.getProperty("line.separator")).append(a);
			}
			brs.close();
			FileOutputStream fos = new FileOutputStream(sdFile);
			PrintWriter pw = new PrintWriter(fos);
			pw.write(buf.toString().toCharArray());
			pw.flush();
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
