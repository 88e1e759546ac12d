package br.com.lanroren.sider.ecmri;

import static br.com.lanroren.sider.ecm.Autpastaconfig.SIM_NAO.S;

import br.com.lanroren.sider.ecm.Autpastaconfig;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.dto.VersaoDocDTO;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.UsuarioecmPK;
import br.com.lanroren.sider.ires.auth.RISecurityProvider;
import br.com.lanroren.sider.ires.util.RIExternalContext;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.ecm.gdapi.vo.Metadado;
import com.lanroren.gdoc.GDoc;
import com.lanroren.gdoc.config.GDocDefaultConfiguration;
import com.lanroren.gdoc.filtros.impl.ConversorFilaInterceptor;
import com.lanroren.gdoc.filtros.impl.GeradorNumeroDocumentoInterceptor;
import com.lanroren.gdoc.filtros.impl.VerificadorAssinaturaInterceptor;
import com.lanroren.gdoc.gad.ArquivamentoGDocService;
import com.lanroren.gdoc.gad.impl.ArquivamentoGDocServiceImpl;
import com.lanroren.gdoc.gec.EntregaGDocService;
import com.lanroren.gdoc.gec.impl.EntregaGDocServiceImpl;

import java.io.ByteArrayInputStream;
import java.security.Principal;
import java.util.Arrays;

/**
 * O que faz a aplicação que hospeda o ECM: abre o recurso do sistema 153 (o banco é criado pelo
 * schema que acompanha a biblioteca), informa o usuário corrente ao provider de segurança e usa os
 * serviços: cria uma pasta, dá permissão ao usuário, guarda um documento e o consulta.
 */
public class EcmExemplo {

	/**
	 * A conexão com o escritório vive o quanto vive a aplicação, e as suas threads UNO mantêm a JVM
	 * aberta: o exemplo, que faz a parte do hospedeiro, encerra a JVM ao terminar, com 0 se tudo
	 * correu bem e 1 se não.
	 */
	public static void main(String[] args) {
		int status = 0;
		try {
			executar();
		} catch (Throwable e) {
			e.printStackTrace();
			status = 1;
		}
		System.exit(status);
	}

	private static void executar() throws Exception {
		EcmRI ecm = EcmRI.getInstance(153);
		RIExternalContext.open(ecm);
		try {
			((RISecurityProvider) ThreadLocalContext.get(Thread.currentThread()).getSecurityProvider()).setPrincipal((Principal) () -> "ECMADM");
			EcmServiceProvider servicos = (EcmServiceProvider) ecm.getServiceProvider();

			Pasta pasta = new Pasta();
			pasta.setNmPasta("Exemplo " + System.currentTimeMillis());
			Reference pastaRef = servicos.getPastaService().salveNovaPasta(pasta);
			servicos.getPastaService().setUsuariosAutorizadosNaPasta(pastaRef, Arrays.asList(new UsuarioecmPK("ECMADM")), Autpastaconfig.get(S, S, S));

			DocumentoDTO dto = new DocumentoDTO();
			dto.setPastaReferece(pastaRef);
			dto.setClassedocReferece(new ClassedocPK(1));
			dto.setExtensaoReference(new ExtensaoPK(5));
			dto.setCdUsuario("ECMADM");
			dto.setNmDocumento("Anotação");
			dto.setNomeArquivo("anotacao.txt");
			dto.setArquivo("Primeira anotação do exemplo.".getBytes("UTF-8"));
			dto.setFlPrincipal("S");
			Reference docRef = servicos.getDocumentoService().salveNovoDocumento(dto);

			VersaoDocDTO versao = servicos.getConsultaDocumentoService().findUltimaVersaoDocumentoDTO(docRef);
			System.out.println("Pasta: " + servicos.getPastaService().getCaminhoAtePasta(pastaRef));
			System.out.println("Documento " + versao.getCdDocumento() + ": " + versao.getNmDocumento() + ", arquivo "
					+ versao.getArquivoOriginal().getNmArquivo() + " (" + versao.getArquivoOriginal().getVlTamanho()
					+ " bytes), PDF " + ("A".equals(versao.getFlStatusConversao()) ? "na fila de conversão" : "pronto"));
		} finally {
			RIExternalContext.close();
		}

		// Os serviços do GDoc vêm do mesmo provider, com os interceptadores que se querem; cada
		// chamada faz a sua transação
		GDocDefaultConfiguration gdoc = (GDocDefaultConfiguration) GDoc.getInstance().getConfiguration();
		gdoc.getGravacaoTempDocumentoInterceptors().add(new VerificadorAssinaturaInterceptor());
		gdoc.getGravacaoTempDocumentoInterceptors().add(new ConversorFilaInterceptor());
		gdoc.getEfetivarGravacaoDocumentoInterceptors().add(new GeradorNumeroDocumentoInterceptor());
		ArquivamentoGDocService arquivamento = (ArquivamentoGDocService) ecm.getServiceProvider().getService(ArquivamentoGDocServiceImpl.class);
		FormatoConteudo formato = new FormatoConteudo();
		formato.setCdUsuario("ECMADM");
		formato.setNomeArquivo("nota.txt");
		String id = arquivamento.armazeneTemporariamente(formato, new ByteArrayInputStream("Nota do GDoc.".getBytes("UTF-8")));
		Metadado metadado = ((EntregaGDocService) ecm.getServiceProvider().getService(EntregaGDocServiceImpl.class)).obterMetadadoConteudo(id);
		System.out.println("GDoc " + id + ": " + metadado.getArquivoOriginal().getNmArquivo() + ", conversão " + metadado.getFlStatusConversao());
	}
}
