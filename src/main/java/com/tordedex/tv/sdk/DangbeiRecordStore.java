/*
 * Keeps numbered byte records for one named store as files in a private app directory. Record id N
 * lives in a file named rN, and a config file holds the last-modified time, the record count and
 * one size per record. openRecordStore builds an instance by reading that config, or by writing a
 * fresh one. The add, set, get and delete methods then work on the record files while updating
 * recordNum, size and lastModifiedTime in memory, and closeRecordStore writes those values back to
 * config. Record ids run from 1 to recordNum, and deleteRecord renames later files so that range
 * has no gaps.
 */
package com.tordedex.tv.sdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

class DangbeiRecordStore  {  
	  
    private String recordName = "";    

    private File mFile = null;
	/**
	 * Byte length of each record in id order: element i belongs to record i+1. It is loaded from
	 * config on open and written back on close.
	 */
	private Vector<Integer> size = new Vector<Integer>() ;
	/**
	 * Number of records, which is also the highest id in use; it is stored as the first int after
	 * the timestamp in config.
	 */
	private int recordNum = 0 ;
	/**
	 * Milliseconds from System.currentTimeMillis, updated on each add, set and delete and stored
	 * as the leading long in config.
	 */
	private long lastModifiedTime = 0 ;   
	
	private DangbeiRecordStore(){}

    public String getName(){
    	return recordName;
    }
    
    /**
     * getDir creates the directory when it does not exist, so the exists check always passes. Each
     * file inside is deleted first because File.delete removes only empty directories.
     */
    public static void deleteRecordStore(String recordStoreName){
    	File file = TVSDKClient.rmsActivity.getDir("rms_" +recordStoreName, Context.MODE_PRIVATE);
    	if(file.exists()) {
    		String[] recordName = file.list() ; 
    		for(int i = 0; i < recordName.length; i++) {
    			File tempFile = new File(file , recordName[i]) ;
    			tempFile.delete() ;
    		}
    		file.delete() ;
    	}
    }
    
    public int getNextRecordID(){
    	//记录id为1~recordNum，下一个即recordNum+1
    	return recordNum + 1;
    }

    public int getNumRecords(){
    	return recordNum ;
    }
    
    /**
     * Rewrites config as the long time, the int count, then one int per entry of size. Nothing is
     * written when config is missing, as after deleteRecordStore has removed the directory.
     */
    public void closeRecordStore(){
		File file_config = new File(mFile , "config") ;
		try {
			if(file_config.exists()) {
				FileOutputStream fos = new FileOutputStream(file_config) ;
				ByteArrayOutputStream bos = new ByteArrayOutputStream() ;   
				DataOutputStream dos = new DataOutputStream(bos) ;   
				dos.writeLong(lastModifiedTime) ;
				dos.writeInt(recordNum) ;
		
				int i = 0 ;
				for(i = 0; i < size.size(); i++) {
					dos.writeInt(size.elementAt(i)) ;   
				}
				
				fos.write(bos.toByteArray()) ;
				fos.close() ;
				bos.close() ;
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
     
    /**
     * Example with recordNum 3 and recordId 2: r2 is deleted, r3 is renamed to r2, size loses its
     * element at index 1 and recordNum becomes 2. The count drops by one on every call, whether or
     * not rN existed.
     */
    public void deleteRecord(int recordId){
		File file = new File(mFile , "r" + Integer.toString(recordId)) ;
		file.delete() ;
		for(int i = recordId + 1; i <= recordNum ;i++) {
			File newFile = new File(mFile, "r" + Integer.toString(i - 1)) ;
			File file1 = new File(mFile, "r" + Integer.toString(i)) ;
			file1.renameTo(newFile) ;
		}
		if(recordId >= 1 && recordId <= size.size()) {
			size.remove(recordId - 1) ;
		}
		//底层实现已经将recordId后面的名字重命名
		lastModifiedTime = System.currentTimeMillis();
		--recordNum ;
    }
   
    /**
     * Returns the record count after the add, not recordId. The bounds test compares offset and
     * numBytes each with data.length on its own. recordNum rises before the file is written. The
     * size is appended to the end of size, so it sits at index recordId-1 only when records are
     * added in the order 1, 2, 3.
     */
    public int addRecord(byte[] data, int offset, int numBytes, int recordId ){  
    	
    	if (offset < 0 || offset > data.length || numBytes < 0 || numBytes > data.length ){
    		throw new IndexOutOfBoundsException();
    	}

    	++recordNum ;
    	File file = new File(mFile, "r" + Integer.toString(recordId)) ;

		try {  
			file.createNewFile() ;  
			FileOutputStream os = new FileOutputStream(file) ;
			os.write(data, offset, numBytes) ;
			os.close() ;
		    //建立一个指定大小的记录块,然后填入信息 这个size变量可以根据读取文件返回的大小来,如果写文件返回成功，那么就储存该大小,即证明有这条记录
			size.add(new Integer(numBytes)) ;
			lastModifiedTime = System.currentTimeMillis();
		} catch (IOException e) {  
			Log.e("addRecord" , e.toString()) ;  
		}   
		return recordNum;
    }

    /**
     * Reads the whole file rN, taking its length from available(). Returns null when the file does
     * not exist, which the adapter's put treats as a free slot.
     */
    public byte[] getRecord(int recordId){
    	File file = new File(mFile,"r"+ Integer.toString(recordId)) ;
    	byte[] data = null ;
    	if(file.exists()) {
    		FileInputStream is;
			try {
				is = new FileInputStream(file) ;
				int len = is.available() ;
				data = new byte[len] ;
				is.read(data) ;
				is.close() ;
			} catch (FileNotFoundException e) {
				Log.e("getRecord", e.toString()) ;  
			} catch (IOException e) {
				Log.e("getRecord", e.toString()) ;  
			}
    	}
    	return data ;
    }

    /**
     * Copies at most buffer.length - offset bytes with a single read call and returns the count
     * read. Ids outside 1..recordNum, or a missing file, give 0.
     */
    public int getRecord(int recordId, byte[] buffer, int offset){
    	//recordId为1~numRecords（包括两边）
    	int count = 0 ;
    	if((recordId >= 1) && (recordId <= recordNum)) {
    		File file = new File(mFile, "r"+ Integer.toString(recordId)) ;
    		if (file.exists()) {
    			FileInputStream is;
    			try {
    				is = new FileInputStream(file) ;
    				int len = buffer.length - offset ;
    				count = is.read(buffer, offset, len) ;
    				is.close() ;
    			} catch (FileNotFoundException e) {
 					Log.e("getRecord", e.toString()) ;
    			} catch (IOException e) {
    				Log.e("getRecord", e.toString()) ;
    			}
    		}
    	}
    	return count ;
   }

   /**
    * Answers from the in-memory size list, not from the file, and returns 0 for ids outside that
    * list.
    */
   public int getRecordSize(int recordId){
	   int len = size.size() ;
	   if((recordId >= 1) && (recordId <= len)) {
		   return size.elementAt(recordId - 1) ;
	   } else {
		   return 0 ;
	   }
	   
   }

   /**
    * Sum of all entries in size; for example, records of 10, 4 and 7 bytes give 21. The local int
    * shadows the field, so the field is reached through this.size.
    */
   public int getSize(){
	   if(this.size == null) {
		   throw new NullPointerException() ;
	   }
	   int len = this.size.size() ;
	   int size = 0 ;
	   for(int i = 0; i < len; i++) {
		   size += this.size.elementAt(i);
	   }
	   return size ;
   }

   /**
    * Replaces the contents of an existing rN and stores numBytes at index recordId-1 of size. A
    * missing file raises FileNotFoundException, which the catch below swallows, so the caller sees
    * no error. Vector.set throws an uncaught ArrayIndexOutOfBoundsException when recordId exceeds
    * the tracked sizes.
    */
   public void setRecord(int recordId,byte[] newData,int offset,int numBytes){
	   if (offset < 0 || offset >newData.length || numBytes < 0 || numBytes > newData.length ){
	    		throw new IndexOutOfBoundsException();
	    	}
	   File file = new File(mFile, "r" + Integer.toString(recordId)) ;
	   try {
		   if(file.exists()) {   
			   FileOutputStream os;
			   os = new FileOutputStream(file) ;
			   os.write(newData, offset, numBytes) ;
			   //write successfully  
			   os.close() ;  
			   System.out.println("numBytes:" + numBytes + "|" + recordId);
			   if(recordId > 0) {
				   this.size.set(recordId-1,new Integer(numBytes));
			   }
			   lastModifiedTime = System.currentTimeMillis(); 
		   } else {
			   throw new FileNotFoundException() ;
		   }
	   } catch (IOException e) {
		   e.printStackTrace();
	   }
	   					
   }

   /**
    * getDir creates the directory when needed, so an empty listing marks a new store. With
    * createIfNecessary false, the empty directory is removed again and a NullPointerException
    * signals the missing store. A new config holds the time, a count of 0 and one extra zero int,
    * which loading ignores because it reads only recordNum sizes.
    */
   public static  DangbeiRecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) {
    	String[] files ;
    	DangbeiRecordStore record = new DangbeiRecordStore();
    	record.mFile = TVSDKClient.rmsActivity.getDir("rms_"+recordStoreName, Context.MODE_PRIVATE) ;
    	files = record.mFile.list() ;
    	int len = files.length ;
    	if(len == 0) {
    		if(createIfNecessary) {
    			File file = new File(record.mFile, "config") ;
    			 //create record file
    			record.recordName = recordStoreName;
    			record.recordNum = 0 ;
    			record.lastModifiedTime = System.currentTimeMillis();
    			
    			//create infofile
    			
    			try{
    				file.createNewFile();
    				FileOutputStream os = new FileOutputStream(file) ;
    				ByteArrayOutputStream bout = new ByteArrayOutputStream() ;
    				DataOutputStream dout = new DataOutputStream(bout) ;
    				dout.writeLong(record.lastModifiedTime);
    				dout.writeInt(record.recordNum) ;
    				dout.writeInt(0) ;
    				os.write(bout.toByteArray());
    				os.close() ;
    				bout.close();
    			}catch(IOException e){
		    		e.printStackTrace();
		    	}
    		} else {
    			record.mFile.delete() ;
    			Log.w("openRecordStore", "the RecordStore named" +recordStoreName+"doesn't exist");
    			throw new NullPointerException();
    		}
    	} else {
    		record.recordName = recordStoreName;
    		File file_config = new File(record.mFile, "config") ;
    		// When other files exist but config does not, the store opens with recordNum 0 and an
    		// empty size list.
    		if(file_config.exists()) {
    		   //record information file
    			try {
    				FileInputStream fis = new FileInputStream(file_config);
    				// The whole config is read at once, using available() as its length, then
    				// decoded from memory.
    				byte[] data = new byte[fis.available()] ;
    				fis.read(data) ;
    				ByteArrayInputStream bout = new ByteArrayInputStream(data) ;
    				DataInputStream dis = new DataInputStream(bout) ;
    				record.lastModifiedTime = dis.readLong() ;
    				record.recordNum = dis.readInt() ;
    				for(int i = 0; i < record.recordNum; i++) {
    					int size = dis.readInt() ;
    					record.size.addElement(new Integer(size));
    				}
    				bout.close() ;
    				fis.close() ;
    			} catch (FileNotFoundException e) {
    				Log.e("OpenRecordStore", e.toString()) ;
    			} catch (IOException e) {
    	    		Log.e("OpenRecordStore", e.toString()) ;
    	    	}
    		}
    	}

    	return record ;
    }

   public static String[] listRecordStores(){
	   return null ;   
   }
}
