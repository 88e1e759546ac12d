package com.lanroren.gdoc;

import static org.junit.Assert.assertEquals;

import br.com.lanroren.sider.ecmri.EcmRI;

import com.lanroren.gdoc.gmc.ManipulacaoGDocService;
import com.lanroren.gdoc.gmc.impl.ManipulacaoGDocServiceImpl;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class ManipulacaoGDocServiceTest {

	@Test
	public void criaArquivoEmBrancoNoOffice() throws Exception {
		ManipulacaoGDocService servico = (ManipulacaoGDocService) EcmRI.getInstance(153).getServiceProvider()
				.getService(ManipulacaoGDocServiceImpl.class);
		InputStream vazio = servico.criarArquivoEmBranco();
		assertEquals("mimetype", new ZipInputStream(vazio).getNextEntry().getName());
	}
}
