/*
 * Checks that RmsAdapter keeps strings, ints and bytes under keys at given record numbers. A
 * second adapter on the same name reads what the first wrote, and removeAll deletes the store and
 * restarts its record numbering.
 */
package com.tordedex.tv.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordedex.host.GameStart;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RmsAdapterTest {

	@Test
	public void valuesRoundTripAndSurviveReopening() throws Exception {
		NetHander.activity = GameStart.launch();
		RmsAdapter rms = new RmsAdapter("test");
		rms.put("name", "first", 1);
		rms.put("level", 42, 2);
		rms.put("bytes", new byte[] { 1, 2, 3, 4, 5 }, 3);
		// Writing an existing key replaces its value, so the store still holds 3 records.
		rms.put("name", "second", 1);
		assertEquals("second", rms.getString("name", 1));
		assertEquals(42, rms.getInt("level", 2));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, rms.getByteArray("bytes", 3));
		// A slice of the stored {1, 2, 3, 4, 5}: two bytes from index 2.
		assertArrayEquals(new byte[] { 3, 4 }, rms.getByteArray("bytes", 2, 2, 3));
		assertTrue(Arrays.asList(RmsAdapter.getAllDbNames()).contains("test"));
		RmsAdapter reopened = new RmsAdapter("test");
		assertEquals(3, reopened.getNumRecords());
		// key and value, each a 2-byte length and its bytes; the int 4 bytes; the bytes 4 + 5
		assertEquals((2 + 4 + 2 + 6) + (2 + 5 + 4) + (2 + 5 + 4 + 5), reopened.getUsedSize());
		reopened.removeAll();
		String[] left = RmsAdapter.getAllDbNames();
		// getAllDbNames may return null once no store remains.
		assertFalse(left != null && Arrays.asList(left).contains("test"));
		assertEquals(0, rms.getNumRecords());
		// After removeAll, record numbering starts again at 1.
		assertEquals(1, RecordStore.openRecordStore("test", true).getNextRecordID());
	}
}
