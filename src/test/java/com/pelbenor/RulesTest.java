/*
 * Checks that AeSimpleSHA1 gives lowercase hex with each byte as two digits, and that getMethod
 * returns null both for a refused connection (port 1) and for a replacement path that does not
 * answer 200.
 */
package com.pelbenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelbenor.webservices.WebServiceRequestManager;

import org.junit.Test;

public class RulesTest extends AppTestBase {

	@Test
	public void sha1GivesLowercaseHexWithLeadingZeroNibbles() {
		// This is the SHA-1 digest of "abc". Bytes such as 0x06 must keep their leading 0 digit.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", AeSimpleSHA1.SHA1("abc"));
	}

	@Test
	public void getMethodGivesNullOnRefusedConnectionOrErrorStatus() {
		WebServiceRequestManager manager = new WebServiceRequestManager();
		assertNull(manager.getMethod("http://localhost:1/get_ip/YOUR_API_KEY"));
		assertNull(manager.getMethod("https://api.service-host.example/no_such_call/YOUR_API_KEY"));
	}
}
