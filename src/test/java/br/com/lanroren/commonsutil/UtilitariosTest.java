/*
 * Covers four commons utilities. Base64Util must round-trip and match the JDK MIME encoder, and
 * FileUtil must filter files by extension or return all of them for a null filter. PropertiesUtil
 * must read a properties file. VersaoUtil must classify the operating system and Java version from
 * system properties, which the test changes and then restores.
 */
package br.com.lanroren.commonsutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import br.com.lanroren.commonsutil.enums.SistemaOperacional;
import br.com.lanroren.commonsutil.enums.VersaoJava;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitariosTest {

	/**
	 * TemporaryFolder gives each test a fresh directory, so the file counts below see only the
	 * files created here.
	 */
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Test
	public void base64ComQuebraDeLinhaIdaEVolta() {
		// 100 bytes encode to 136 Base64 characters, so the MIME form has one break after the
		// first 76 characters and then a 60-character tail.
		byte[] dados = new byte[100];
		Arrays.fill(dados, (byte) 0xA5);
		String codificado = Base64Util.encode64(dados, "\r\n");
		// uma quebra a cada 76 caracteres, como o MIME
		assertEquals(Base64.getMimeEncoder().encodeToString(dados), codificado);
		assertArrayEquals(dados, Base64Util.decode64(codificado));
	}

	@Test
	public void listaArquivosPelaExtensaoELePropriedades() throws Exception {
		pasta.newFile("a.pdf");
		pasta.newFile("b.PDF");
		pasta.newFile("c.txt");
		pasta.newFile("sem-extensao");
		// Matching is case-sensitive: b.PDF is left out, as are c.txt and the file with no
		// extension.
		assertEquals(Arrays.asList("a.pdf"), Arrays.asList(FileUtil.getFilesNames(pasta.getRoot(), ".pdf")));
		// With a null filter, all four files that exist at this point are returned;
		// conf.properties is created only afterwards.
		assertEquals(4, FileUtil.getFilesNames(pasta.getRoot(), (String[]) null).length);

		File propriedades = pasta.newFile("conf.properties");
		Files.write(propriedades.toPath(), "porta=318\nservidor=localhost\n".getBytes("ISO-8859-1"));
		assertEquals("318", PropertiesUtil.readProperties(propriedades.getPath()).getProperty("porta"));
	}

	@Test
	public void versoesDoSistemaEDoJava() {
		// The original values are saved so the finally block can restore them even if an assertion
		// fails, since other tests in the same JVM read these properties.
		String os = System.getProperty("os.name");
		String versaoOs = System.getProperty("os.version");
		String java = System.getProperty("java.version");
		try {
			System.setProperty("os.name", "Windows 7");
			System.setProperty("os.version", "6.1.7601");
			// A Windows name with os.version 6.1 falls in WINDOWS_NT50_OU_MAIOR, while 4.0 falls
			// in WINDOWS_ANTIGO; a non-Windows name gives OUTROS whatever the version.
			assertEquals(SistemaOperacional.WINDOWS_NT50_OU_MAIOR, VersaoUtil.getVersaoSistemaOperacional());
			System.setProperty("os.version", "4.0");
			assertEquals(SistemaOperacional.WINDOWS_ANTIGO, VersaoUtil.getVersaoSistemaOperacional());
			System.setProperty("os.name", "Linux");
			assertEquals(SistemaOperacional.OUTROS, VersaoUtil.getVersaoSistemaOperacional());

			// A 1.5 version string maps to JAVA5, and 1.8.0_301 maps to JAVA6_OU_MAIOR.
			System.setProperty("java.version", "1.5.0_22");
			assertEquals(VersaoJava.JAVA5, VersaoUtil.getVersaoJava());
			System.setProperty("java.version", "1.8.0_301");
			assertEquals(VersaoJava.JAVA6_OU_MAIOR, VersaoUtil.getVersaoJava());
		} finally {
			System.setProperty("os.name", os);
			System.setProperty("os.version", versaoOs);
			System.setProperty("java.version", java);
		}
	}
}
