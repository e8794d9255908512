/*
 * Checks the private sign method of AdDataStore, reached by reflection through the AdManager
 * singleton's dataManager, against a stored expected value for a fixed id, key and time argument.
 */
package com.zentezo.ad;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdDataStoreTest {

	@Test
	public void signatureIsBase64OfUpperHexMd5OfIdKeyAndTime() throws Exception {
		AdManager manager = AdManager.getInstance(RuntimeEnvironment.getApplication());
		manager.setConfig(12345, "KEY");
		// getDeclaredMethod finds sign only with exactly one String parameter, and setAccessible
		// is needed because it is private.
		Method sign = AdDataStore.class.getDeclaredMethod("sign", String.class);
		sign.setAccessible(true);
		assertEquals("QTg5MjU5N0IxQzAyRDhERTQ5NjEwMzhDMUZBMjAyNjQ=", sign.invoke(manager.dataManager, "1700000000"));
		manager.finalize();
	}
}
