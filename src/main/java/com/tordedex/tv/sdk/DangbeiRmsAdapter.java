/*
 * Stores keyed values in numbered records of a record store, with a shared instance bound to one
 * fixed store name. Every public read or write opens the store through openDb, works on one record
 * and closes it through closeDb. As a result, the record count and sizes are reread from config
 * and written back around each call. A record is encoded with DataOutputStream as the key in
 * modified UTF-8 followed by the value. Readers skip the key and select records by recordId alone.
 */
package com.tordedex.tv.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

class DangbeiRmsAdapter {
	/**
	 * Replaced on each open. After a close it still refers to the last opened store, which
	 * getDbName relies on.
	 */
	private DangbeiRecordStore db;
	/**
	 * Last key passed to put or a getter; only matches reads it.
	 */
	private String searchKey = null;
	private String dbName;
	/**
	 * True between a successful openDB and closeDB; openDb and closeDb check it so the store is
	 * not opened or closed twice.
	 */
	private boolean stateOpen = false;
	private static DangbeiRmsAdapter rms = new DangbeiRmsAdapter("DangbeiSdkOrders") ;
	
	public DangbeiRmsAdapter(String dbName){
		this.dbName=dbName;
	}
	
	public static DangbeiRmsAdapter getInstance(){
		return rms;
	}
	private void openDb()
	{
		if( dbName != null && !stateOpen)
		{
			openDB();
		}
	}
	private void closeDb()
	{
		if( stateOpen )
		{
			closeDB();
		}
	}
	/**
	 * Errors are swallowed. If openRecordStore throws, stateOpen stays false and db keeps its
	 * previous value, which is null on the first call, so the callers' db == null checks throw.
	 */
	public  void openDB() {
		try {
			db = DangbeiRecordStore.openRecordStore(dbName,true);
			stateOpen=true;
		} catch (Exception ex) {
		}
	}
	public  void closeDB() {
		try {
			db.closeRecordStore();
			stateOpen=false;
		} catch (Exception ex) {
		}
	}
	/**
	 * Returns -1 when the count cannot be read.
	 */
	public int getNumRecords() {
		openDb();
		int records = -1;
		try {
			records = db.getNumRecords();
		} catch (Exception ex) {
		}
		closeDb();
		return records;
	}

	public int getUsedSize() {
		openDb();
		int size = -1;
		try {
			size = db.getSize();
		} catch (Exception ex) {
		}
		closeDb();
		return size;
	}

	/**
	 * Always returns -1; the open and close only reread and rewrite config.
	 */
	public int getSizeAvailable() {
		openDb();
		int size = -1;
		closeDb();
		return size;
	}

	/**
	 * Does not open the store, so it returns null before the first open, with the
	 * NullPointerException caught.
	 */
	public String getDbName(){
		String dbName = null;
		try {
			dbName = db.getName();
		} catch (Exception ex) {
		}
		return dbName;
	}
	
	public static String[] getAllDbNames() {
		return DangbeiRecordStore.listRecordStores();
	}

	public static void deleteDB(String dbName){
		try{
			DangbeiRecordStore.deleteRecordStore(dbName);
		}catch (Exception ex){
		}
	}

	/**
	 * Layout is writeUTF(key) then writeUTF(value). A record whose file is missing or empty is
	 * added; any other is overwritten. A NullPointerException for a null value or db skips
	 * closeDb, so stateOpen stays true and the next call reuses this db without rereading config.
	 */
	public  void put(String key, String value,int recordId) {
		openDb();
		searchKey = key;

		if ( value == null || db == null )
			throw new NullPointerException();

		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			
			dout.writeUTF( key );
			dout.writeUTF( value );
			
			byte[] data = bout.toByteArray();
			
			if( db.getRecord(recordId)==null || db.getRecord(recordId).length==0 )
			{
				db.addRecord( data, 0, data.length,recordId);
			}
			else
			{
				db.getName();
				db.setRecord( recordId, data, 0, data.length );
			}
			
			dout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
	}
	
	/**
	 * Layout is writeUTF(key), writeInt(length), then the bytes. For example, key "k" with 3 bytes
	 * gives 3 bytes of UTF, 4 of length and 3 of data, 10 in all.
	 */
	public  void put(String key, byte[] value,int recordId) {
		openDb();
		searchKey = key;

		if ( value == null || db == null )
			throw new NullPointerException();

		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			
			dout.writeUTF( key );

			dout.writeInt( value.length );
			dout.write( value, 0, value.length );
			
			byte[] data = bout.toByteArray();
			
			if( db.getRecord(recordId)==null || db.getRecord(recordId).length==0 )
			{
				db.addRecord( data, 0, data.length,recordId);
			}
			else
			{
				db.getName();
				db.setRecord( recordId, data, 0, data.length );
			}
			
			dout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
	}
	
	/**
	 * Layout is writeUTF(key) then writeInt(value).
	 */
	public  void put(String key, int value,int recordId) {
		openDb();
		searchKey = key;

		if (  db == null )
			throw new NullPointerException();

		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			
			dout.writeUTF( key );
			dout.writeInt(value);
			byte[] data = bout.toByteArray();
			
			if( db.getRecord(recordId)==null || db.getRecord(recordId).length==0 )
			{
				db.addRecord( data, 0, data.length,recordId);
			}
			else
			{
				db.getName();
				db.setRecord( recordId, data, 0, data.length );
			}
			
			dout.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
	}

	/**
	 * The stored key is read and dropped, not compared with key. For a missing record,
	 * ByteArrayInputStream throws on the null array; that is caught and null is returned.
	 */
	public  String getString(String key,int recordId) {
		openDb();
		searchKey = key;
		String value = null;

		if ( db == null )
			throw new NullPointerException();

		try {
			if( db.getNumRecords() >0 )
			{
				byte[] data = db.getRecord(recordId);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				
				din.readUTF();
				value = din.readUTF();
				din.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
		return value;
	}

	/**
	 * Reads the length prefix, then loops because read may return fewer bytes than asked. On an
	 * early end of stream, the rest of the array stays zero.
	 */
	public  byte[] getByteArray(String key,int recordId) {
		openDb();
		searchKey = key;
		byte[] data = null;

		if ( db == null )
			throw new NullPointerException();

		try {
			if( db.getNumRecords() >0 )
			{
				data = db.getRecord(recordId);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				din.readUTF();
				
				int getLength = din.readInt();
				data = new byte[getLength];
				
				int count;
				int bytesRead = 0;
				
				while (bytesRead < data.length){
					count = din.read( data,bytesRead, data.length - bytesRead );
					if (count == -1) break;
					
					bytesRead += count;
				}
				
				din.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
		return data;
	}
	
	/**
	 * Skips offset bytes past the length prefix and returns a new array of len bytes, whose tail
	 * stays zero if fewer remain. For example, offset 2 and len 3 on stored bytes {9,8,7,6,5} give
	 * {7,6,5}.
	 */
	public  byte[] getByteArray(String key, int offset, int len,int recordId) {
		openDb();
		searchKey = key;
		byte[] data = null;

		if ( db == null )
			throw new NullPointerException();

		try {
			if( db.getNumRecords() >0 )
			{
				data = db.getRecord(recordId);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				din.readUTF();
				
				din.readInt();
				din.skip(offset);
				
				data = new byte[len];
				
				int count;
				int bytesRead = 0;
				
				while (bytesRead < data.length){
					count = din.read( data,bytesRead, data.length - bytesRead );
					if (count == -1) break;
					
					bytesRead += count;
				}
				
				din.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
		return data;
	}

	/**
	 * Returns defaultValue when the store holds no records or reading fails, as for a missing
	 * record.
	 */
	public  int getDefaultInt(String key, int defaultValue,int recordId) {
		openDb();
		searchKey = key;
		byte[] data;
		int value = defaultValue;

		if ( db == null )
			throw new NullPointerException();

		try {
			if( db.getNumRecords() >0 )
			{
				data = db.getRecord(recordId);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(data));
				din.readUTF();
				value = din.readInt();
				din.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
		return value;
	}

	public  int getInt(String key,int recordId) {
		return getDefaultInt(key, 0,recordId);
	}

	/**
	 * deleteRecord shifts later records down, so each id above recordId drops by one.
	 */
	public  void remove(int recordId) {
		openDb();
		if ( db == null )
			throw new NullPointerException();
		try {
			if( db.getNumRecords() >0 )
			{
				db.deleteRecord(recordId);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
	}


	//删除整个数据库
	public void removeAll() {
		// Opening first makes db non-null. The closeDb after deletion writes nothing, because
		// closeRecordStore only rewrites an existing config file.
		openDb();
		if ( db == null )
			throw new NullPointerException();
		try {
			DangbeiRecordStore.deleteRecordStore(dbName);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		closeDb();
	}

	/**
	 * True only when the first UTF field of data equals searchKey. It is false when no key has
	 * been set yet or data cannot be decoded.
	 */
	public  boolean matches( byte[] data ) {
		boolean isMatched = false;
		if ( searchKey != null ) {
			DataInputStream stream = null;
			try {
				stream = new DataInputStream( new ByteArrayInputStream( data ) );
				String str = stream.readUTF();
				isMatched =  searchKey.equals( str );
				stream.close();
			} catch ( Exception ex ) {
				System.err.println( ex );
			}
		}
		return isMatched;
	}
}
