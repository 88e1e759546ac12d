/*
 * Needs an office instance listening on localhost:2002. Checks that the empty file made through
 * OOServer's default connection is an ODF text package whose first zip entry is "mimetype".
 */
package br.com.lanroren.oo.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/** Precisa do office em localhost:2002 (o .ci/run o inicia). */
public class OOServerTest {

	@Test
	public void conectaECriaDocumentoVazio() throws Exception {
		byte[] vazio = OOServer.getServerDefaultInit().createEmptyFile();

		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(vazio));
		assertEquals("mimetype", zip.getNextEntry().getName());
		assertEquals("application/vnd.oasis.opendocument.text", IOUtils.toString(zip, "US-ASCII"));
	}
}
