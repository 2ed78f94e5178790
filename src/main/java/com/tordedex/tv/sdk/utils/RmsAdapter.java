/*
 * Stores key-tagged values as records in a named RecordStore, writing each value behind its key
 * with DataOutputStream and parsing it back with DataInputStream. Every public data method opens
 * the store through openDb, works on it, then closes it through closeDb, and stateOpen stops a
 * second open or a close of an unopened store. The shared default instance is bound to one fixed
 * store name. searchKey keeps the key of the last put or get so matches can test a raw record
 * against it. Callers choose the record id, and getters read past the stored key without comparing
 * it.
 */
package com.tordedex.tv.sdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 数据库类，包含常用的基本操作如：查询、插入、删除、更新等
 */
public class RmsAdapter {
	/**
	 * Handle from the last successful openDB; closeDB does not clear it, so it is only null when
	 * no open has ever succeeded, which is what the null checks in the data methods detect.
	 */
	private RecordStore db;

	private String dbName;

	/**
	 * Set by every put and get call and read only by matches; while it is null, matches reports
	 * false.
	 */
	private String searchKey = null;

	private boolean stateOpen = false;// 记录是否已经成功打开db
	
	/**
	 * 默认实例
	 */
	private static RmsAdapter rms = new RmsAdapter("HolylbadeTvSdkUserInfo");
	
	public RmsAdapter(String dbName) {
		this.dbName = dbName;
	}
	
	public static RmsAdapter getInstance(){
		return rms;
	}
	
	private void openDb(){
		// A null name or an already open store skips the open, so calling it twice does not reopen
		// the store.
		if(dbName==null||stateOpen) return;
		
		openDB();
	}
	
	private void closeDb(){
		if(!stateOpen)return;
		
		closeDB();
	}
	

	/**
	 * 打开RecordStore
	 */
	public void openDB(){
		try {
			// The true argument asks for the store to be created if it is missing; on failure
			// stateOpen stays false and db keeps its previous value.
			db = RecordStore.openRecordStore(dbName, true);
			stateOpen = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭RecordStore
	 */
	public void closeDB() {
		try {
			db.closeRecordStore();
			stateOpen = false;
		} catch (Exception e) {
		}
	}

	/**
	 * 获得RecordStore中包含的记录总数
	 * @return
	 */
	public int getNumRecords() {
		openDb();
		// Stays -1 if the count cannot be read.
		int records = -1;
		try {
			records = db.getNumRecords();
		} catch (Exception e) {
		}
		closeDb();
		return records;
	}

	/**
	 * 返回RecordStore实际占用的字节数
	 * @return
	 */
	public int getUsedSize() {
		openDb();
		int size = -1;
		try {
			size = db.getSize();
		} catch (Exception e) {
		}
		closeDb();
		return size;
	}

	/**
	 * 可用字节空间，始终返回-1
	 * @return
	 */
	public int getSizeAvailable() {
		openDb();
		int size = -1;
		closeDb();

		return size;
	}

	/**
	 * 获取db的名称
	 * @return
	 *          db的名称
	 */
	public String getDbName() {
		String dbName = null;
		try {
			// Reads from the current handle without opening the store; any exception gives null.
			dbName = db.getName();
		} catch (Exception e) {

		}

		return dbName;
	}

	/**
	 * 获取所有的db名称
	 * @return
	 */
	public static String[] getAllDbNames() {
		return RecordStore.listRecordStores();
	}

	/**
	 * 删除指定db
	 * @param dbName
	 */
	public static void deleteDB(String dbName) {
		try {
			RecordStore.deleteRecordStore(dbName);
		} catch (Exception e) {
		}
	}

	/**
	 * 插入一字符串型数据
	 * @param key
	 * @param value
	 */
	public void put(String key, String value,int recordId) {
		openDb();

		searchKey = key;
		// This check runs after openDb, so a failed first open surfaces here as a
		// NullPointerException rather than being caught below.
		if (value == null || db == null) {
			throw new NullPointerException();
		}

		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			// writeUTF stores a 2-byte length and then the characters, so key "a" with value "bc"
			// gives 2+1+2+2 = 7 bytes.
			dout.writeUTF(key);
			dout.writeUTF(value);
			byte[] data = bout.toByteArray();
			// A missing or empty record at recordId is added under that id, otherwise it is
			// overwritten; if getRecord throws, the catch prints it and nothing is written.
			if ((db.getRecord(recordId) == null || db
					.getRecord(recordId).length == 0)) {

				db.addRecord(data, 0, data.length,recordId);
			} else {
				db.getName();
				db.setRecord( recordId,
						data, 0, data.length);
			}
			dout.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		closeDb();
	}

	/**
	 * 插入一二进制字节数组
	 * @param key
	 * @param value
	 */
	public void put(String key, byte[] value,int recordId) {
		openDb();

		searchKey = key;
		if (value == null || db == null) {
			throw new NullPointerException();
		}
		
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeUTF(key);
			// The stored length lets getByteArray size its buffer before it reads the raw bytes.
			dout.writeInt(value.length);
			dout.write(value, 0, value.length);
			byte[] data = bout.toByteArray();
			if ((db.getRecord(recordId) == null || db
					.getRecord(recordId).length == 0)) {

				db.addRecord(data, 0, data.length,recordId);

			} else {
				db.getName();
				db.setRecord( recordId,
						data, 0, data.length);

			}
			dout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDb();
	}

	/**
	 * 插入一整型
	 * @param key
	 * @param value
	 */
	public void put(String key, int value,int recordId) {
		openDb();

		searchKey = key;
		if (db == null) {
			throw new NullPointerException();
		}
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeUTF(key);
			// Key "a" with value 5 gives 2+1+4 = 7 bytes.
			dout.writeInt(value);
			byte[] data = bout.toByteArray();
			if ((db.getRecord(recordId) == null || db
					.getRecord( recordId).length == 0)) {

				db.addRecord(data, 0, data.length, recordId);
			} else {
				db.getName();
				db.setRecord(recordId,
						data, 0, data.length);
			}
			dout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		closeDb();
	}

	/**
	 * 获取recordID对应的数据,字符串型 
	 * @param key:记录的Key
	 * @param recordID:
	 * @return String
	 */
	public String getString(String key, int recordID) {
		openDb();

		searchKey = key;
		String value=null;
		if (db == null) {
			throw new NullPointerException();
		}
		
		try {
			// An empty store skips the read and returns null; the key is read only to move past it
			// and is not compared with key.
			if (db.getNumRecords() > 0) {				
				byte[] data = db.getRecord(recordID);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				String getKey = din.readUTF();
				value = din.readUTF();
				din.close();
				
				
				
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		closeDb();
		return value;
	}
	
	/**
	 * 获取recordID对应的记录中的数据，二进制数组
	 * @param key
	 * @param recordID
	 * @return
	 */
	public byte[] getByteArray(String key, int recordID) {
		openDb();

		searchKey = key;
		byte[] data=null;
		if (db == null) {
			throw new NullPointerException();
		}
		
		try {
			if (db.getNumRecords() > 0) {	
				// data holds the raw record until parsing finishes, so an exception in readUTF or
				// readInt returns the whole stored record.
				data= db.getRecord(recordID);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				String getKey = din.readUTF();
				int getLength = din.readInt();
				data = new byte[getLength];
				int bytesRead = 0;
				int count;
				// read may return fewer bytes than asked, so the loop keeps filling from
				// bytesRead; a -1 stops it and leaves the rest of the buffer zero.
				while (bytesRead < data.length) {
					count = din.read(data, bytesRead, (data.length - bytesRead));
					if (count == -1) {
						break;
					}
					bytesRead += count;
				}
				din.close();
				

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDb();
		return data;
	}

	/**
	 * 部分读取指定ID的记录
	 * @param key
	 * @param offset
	 * @param len
	 * @param recordID
	 * @return
	 */
	public byte[] getByteArray(String key, int offset, int len, int recordID) {
		
		openDb();

		searchKey = key;
		byte[] data=null;
		if (db == null) {
			throw new NullPointerException();
		}
		
		try {
			if (db.getNumRecords() > 0) {	
				data= db.getRecord(recordID);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				String getKey = din.readUTF();
				int getLength = din.readInt();
				// offset counts from the start of the payload, after the key and length fields;
				// with a 10-byte payload, offset 8 and len 4 copy 2 bytes and leave the last 2 as
				// zero.
				din.skip(offset);
				data = new byte[len];
				int bytesRead = 0;
				int count;
				while (bytesRead < data.length) {
					count = din.read(data, bytesRead, (data.length - bytesRead));
					if (count == -1) {
						break;
					}
					bytesRead += count;
				}
				din.close();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDb();
		
		return data;
	}

	/**
	 * 获取整型数据 
	 * @param key
	 * @param defaultValue
	 * @param recordID
	 * @return
	 */
	public int getDefaultInt(String key, int defaultValue, int recordID) {
		openDb();

		searchKey = key;
		// defaultValue is returned when the store is empty or the record cannot be read.
		int value=defaultValue;
		if (db == null) {
			throw new NullPointerException();
		}
		
		try {
			if (db.getNumRecords() > 0) {				
				byte[] data = db.getRecord(recordID);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				String getKey = din.readUTF();
				value = din.readInt();
				din.close();
			} 
		} catch (Exception e) {		
			e.printStackTrace();
		}
		closeDb();
		
		return value;
	}

	/**
	 * 实际上调用getDefaultInt，defaultValue设为0而已
	 * @param key
	 * @param recordID
	 * @return
	 */
	public int getInt(String key, int recordID) {
		return getDefaultInt(key,0,recordID);
	}

	/**
	 * 删除指定的记录
	 * @param recordID
	 */
	public void remove(int recordID) {
		openDb();

		if (db == null) {
			throw new NullPointerException();
		}
		try {
			if (db.getNumRecords() > 0) {
				db.deleteRecord(recordID);
				
			} 
		} catch (Exception e) {	
			e.printStackTrace();
		}
		closeDb();
	}

	/**
	 * 删除所有的记录
	 */
	public void removeAll() {
		openDb();

		if (db == null) {
			throw new NullPointerException();
		}
		try {
			RecordStore.deleteRecordStore(dbName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDb();

	}

	/**
	 * 匹配指定二进制流data的关键字是否和成员变量searchKey一致
	 * @param data
	 * @return
	 */
	public boolean matches(byte[] data) {
		boolean isMatched = false;
		// Only the leading UTF key is read; any read failure is printed to standard error and
		// counts as no match.
		if (searchKey != null) {
			try {
				DataInputStream stream = new DataInputStream(	new ByteArrayInputStream(	data));
				String str = stream.readUTF();				
				isMatched = searchKey.equals(str);
				stream.close();
			} catch (Exception ex) {
				System.err.println(ex);
			}
		}
		return isMatched;
	}
}
