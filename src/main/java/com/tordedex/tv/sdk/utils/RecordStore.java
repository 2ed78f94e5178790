/*
 * File-backed record store kept in a private app directory from getDir("rms_"+name). Each record
 * is a file "r<id>" with ids running 1 to recordNum. A "config" file holds lastModifiedTime as a
 * long, recordNum as an int, then one int byte length per record. openRecordStore loads config
 * into memory, and the record methods change the files along with the in-memory count and sizes.
 * Only closeRecordStore writes the count and sizes back, so those changes are not persisted until
 * it runs.
 */
package com.tordedex.tv.sdk.utils;

import android.app.Service;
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

class RecordStore {

  private String      recordName;
  private File        mFile;
  /**
   * Byte length of each record as an Integer, with record id n at index n-1.
   */
  private Vector      size;
  private int         recordNum;
  private long        lastModifiedTime;

  /**
   * Private, so instances come only from openRecordStore.
   */
  private RecordStore() {
    recordName = "";
    mFile = null;
    size = new Vector();
    recordNum = 0;
    lastModifiedTime = 0L;
  }

  public String getName() {
    return recordName;

  }


  public static void deleteRecordStore(String recordStoreName) {
    // getDir creates the directory when it is missing, so a store that never existed is made empty
    // and removed again.
    File file = NetHander.activity.getDir("rms_" + recordStoreName, Service.MODE_PRIVATE);
    if (file.exists()) {
      String[] recordName = file.list();
      for (int i = 0; i < recordName.length; i++) {
        File tempFile = new File(file, recordName[i]);
        tempFile.delete();
      }
      file.delete();
    }

  }

  public int getNextRecordID() {

    // Ids run 1 to recordNum, so the next free one follows the last.
    return recordNum + 1;
  }


  public int getNumRecords() {

    return recordNum;
  }


  public void closeRecordStore() {

    // Rewrites config only when it exists, and the FileOutputStream truncates it first; lengths
    // are written from the vector in id order.
    File file_config = new File(mFile, "config");

    try {
      if (file_config.exists()) {

        FileOutputStream fos = new FileOutputStream(file_config);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeLong(lastModifiedTime);
        dos.writeInt(recordNum);
        for (int i = 0; i < size.size(); i++) {
          dos.writeInt(((Integer) size.elementAt(i)).intValue());
        }
        fos.write(bos.toByteArray());

        fos.close();
        bos.close();

      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public void deleteRecord(int recordId) {
    File file = new File(mFile, "r" + Integer.toString(recordId));
    file.delete();
    int i;

    // Renames each later file down one id so ids stay contiguous: with three records, deleting 1
    // moves r2 to r1 and r3 to r2 and leaves two, so later records change id.
    for (i = recordId + 1; i <= recordNum; i++) {
      File newFile = new File(mFile, "r" + Integer.toString(i - 1));
      File file1 = new File(mFile, "r" + Integer.toString(i));
      file1.renameTo(newFile);
    }
    // record ids are 1-based, sizes are stored 0-based
    if (recordId >= 1 && recordId <= size.size()) {
      size.remove(recordId - 1);
    }
    lastModifiedTime = System.currentTimeMillis();
    recordNum--;
  }

  /**
   * The new length is appended to the end of size, so recordId should be the next id from
   * getNextRecordID; the return is the new count, e.g. a store of 2 records given id 3 returns 3.
   */
  public int addRecord(byte[] data, int offset, int numBytes, int recordId) {
    if (offset < 0 || offset > data.length || numBytes < 0 || numBytes > data.length) {
      throw new IndexOutOfBoundsException();
    }


    recordNum++;

    File file = new File(mFile, "r" + Integer.toString(recordId));
    try {
      file.createNewFile();
      FileOutputStream os = new FileOutputStream(file);
      os.write(data, offset, numBytes);
      os.close();
      size.add(new Integer(numBytes));
      lastModifiedTime = System.currentTimeMillis();
    } catch (IOException e) {
      Log.e("addRecord", e.toString());
    }
    return recordNum;
  }

  /**
   * Reads the whole file sized by available(); returns null when the file is missing, and does not
   * check recordNum.
   */
  public byte[] getRecord(int recordId) {
    byte[] data = null;
    FileInputStream is;
    File file = new File(mFile, "r" + Integer.toString(recordId));
    if (file.exists()) {
      try {
        is = new FileInputStream(file);
        int len = is.available();
        data = new byte[len];
        is.read(data);
        is.close();
      } catch (FileNotFoundException e) {
        Log.e("getRecord", e.toString());
      } catch (IOException e) {
        Log.e("getRecord", e.toString());
      }
    }
    return data;
  }

  /**
   * Ids outside 1 to recordNum return 0; otherwise a single read fills at most
   * buffer.length-offset bytes and its count is returned, which is -1 for an empty file when there
   * is room.
   */
  public int getRecord(int recordId, byte[] buffer, int offset) {
    FileInputStream is;
    int i = 0;
    if (recordId < 1 || recordId > recordNum) {
      return 0;
    }

    File file = new File(mFile, "r" + Integer.toString(recordId));
    if (file.exists()) {
      try {
        is = new FileInputStream(file);
        int len = buffer.length - offset;
        i = is.read(buffer, offset, len);
        is.close();
      } catch (FileNotFoundException e) {
        Log.e("getRecord", e.toString());
      } catch (IOException e) {
        Log.e("getRecord", e.toString());
      }
    }
    return i;
  }

  /**
   * Answered from the in-memory lengths, not the file; 0 for an id out of range.
   */
  public int getRecordSize(int recordId) {
    int len = size.size();
    if (recordId >= 1 && recordId <= len) {
      return ((Integer) size.elementAt(recordId - 1)).intValue();
    } else
      return 0;
  }


  public int getSize() {
    if (size == null) {
      throw new NullPointerException();
    }
    int i = 0;
    int len = size.size();
    // Total bytes over all records, e.g. lengths 10 and 4 give 14.
    for (int j = 0; j < len; j++)
      i += ((Integer) size.elementAt(j)).intValue();
    return i;
  }

  public void setRecord(int recordId, byte[] newData, int offset, int numBytes) {
    // A missing record file raises FileNotFoundException inside the try, so it is only printed and
    // nothing changes; the id must already have a slot in size, since Vector.set throws for an
    // index past its end.
    if (offset < 0 || offset > newData.length || numBytes < 0 || numBytes > newData.length) {
      throw new IndexOutOfBoundsException();
    }
    File file = new File(mFile, "r" + Integer.toString(recordId));

    FileOutputStream os;
    try {
      if (file.exists()) {

        os = new FileOutputStream(file);
        os.write(newData, offset, numBytes);
        os.close();
        Log.d("sys", "numBytes:" + numBytes + "|" + recordId);
        if (recordId > 0) {
          size.set(recordId - 1, new Integer(numBytes));
        }
        lastModifiedTime = System.currentTimeMillis();

      } else {

        throw new FileNotFoundException();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary) {
    RecordStore record = new RecordStore();

    record.mFile = NetHander.activity.getDir("rms_" + recordStoreName, Service.MODE_PRIVATE);
    // getDir has already created the directory, so an empty listing means there is no config yet;
    // without createIfNecessary the empty directory is removed and NullPointerException is thrown.
    String[] str = record.mFile.list();
    int len = str.length;
    if (len == 0) {
      if (!createIfNecessary) {
        record.mFile.delete();
        Log.w("openRecordStore", "the RecordStore named" + recordStoreName + "doesn't exist");
        throw new NullPointerException();
      } else {

        File file = new File(record.mFile, "config");
        record.recordName = recordStoreName;
        record.recordNum = 0;
        record.lastModifiedTime = System.currentTimeMillis();
        try {

          FileOutputStream os;
          file.createNewFile();
          os = new FileOutputStream(file);
          ByteArrayOutputStream bout = new ByteArrayOutputStream();
          DataOutputStream dout = new DataOutputStream(bout);
          dout.writeLong(record.lastModifiedTime);
          dout.writeInt(record.recordNum);
          // This trailing 0 is never read back, since the loader reads recordNum lengths, which is
          // 0 here.
          dout.writeInt(0);
          os.write(bout.toByteArray());
          os.close();
          bout.close();
        } catch (IOException e) {

          e.printStackTrace();
        }

      }
    } else {
      record.recordName = recordStoreName;

      File file_config = new File(record.mFile, "config");

      // With files present but no config, the store opens with 0 records and no lengths.
      if (file_config.exists()) {

        try {

          FileInputStream fis;
          fis = new FileInputStream(file_config);
          byte[] data = new byte[fis.available()];
          fis.read(data);

          ByteArrayInputStream bout;
          bout = new ByteArrayInputStream(data);
          DataInputStream dis = new DataInputStream(bout);

          record.lastModifiedTime = dis.readLong();
          record.recordNum = dis.readInt();
          for (int i = 0; i < record.recordNum; i++) {
            int size = dis.readInt();
            record.size.addElement(new Integer(size));
          }
          bout.close();
          fis.close();

        } catch (FileNotFoundException e) {
          Log.e("OpenRecordStore", e.toString());
        } catch (IOException e) {
          Log.e("OpenRecordStore", e.toString());
        }
      }
    }

    return record;
  }

  /** Stores are the "app_rms_<name>" directories that getDir makes beside files/; null if none. */
  public static String[] listRecordStores()  {
    // A null listing is treated as no stores.
    String[] dirs = NetHander.activity.getFilesDir().getParentFile().list();
    Vector names = new Vector();
    for (int i = 0; dirs != null && i < dirs.length; i++) {
      if (dirs[i].startsWith("app_rms_")) {
        names.addElement(dirs[i].substring("app_rms_".length()));
      }
    }
    if (names.isEmpty()) {
      return null;
    }
    String[] stores = new String[names.size()];
    names.copyInto(stores);
    return stores;
  }
}
