package br.com.lanroren.sider.ecmri;

import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ires.auth.RISecurityProvider;
import br.com.lanroren.sider.ires.util.RIExternalContext;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import java.security.Principal;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;

/**
 * Base dos testes do ECM: cada teste corre num contexto externo do recurso do sistema 153, com o
 * usuário informado ao provider de segurança, como faz a aplicação que hospeda a biblioteca.
 */
public abstract class EcmTeste {

	protected EcmServiceProvider servicos;

	@Before
	public void abrirContexto() throws Exception {
		EcmRI ecm = EcmRI.getInstance(153);
		RIExternalContext.open(ecm);
		usuario("ECMADM");
		servicos = (EcmServiceProvider) ecm.getServiceProvider();
		executar("MERGE INTO ESEGUSUARIO KEY (CDUSUARIO) VALUES ('ECMADM', 'Administrador', 'ecmadm@localhost', NULL)",
				"MERGE INTO ESEGUSUARIO KEY (CDUSUARIO) VALUES ('LEITOR', 'Leitor', 'leitor@localhost', NULL)");
	}

	@After
	public void fecharContexto() {
		RIExternalContext.close();
	}

	protected void usuario(String cdUsuario) {
		((RISecurityProvider) ThreadLocalContext.get(Thread.currentThread()).getSecurityProvider()).setPrincipal((Principal) () -> cdUsuario);
	}

	protected void executar(String... sqls) throws Exception {
		Connection con = ThreadLocalContext.get(Thread.currentThread()).getPersistenceProvider().getCurrentConnection();
		try (Statement st = con.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	/** Nova pasta sem sistema, com todas as permissões para ECMADM e só leitura para LEITOR. */
	protected Pasta novaPasta(String nmPasta, Long cdPastasuperior) throws Exception {
		Pasta pasta = new Pasta();
		pasta.setNmPasta(nmPasta);
		pasta.setCdPastasuperior(cdPastasuperior);
		pasta.setFlExcluido("N");
		pasta.setFlForaUso("N");
		Reference ref = servicos.getPastaService().salveNovaPasta(pasta);
		Long cdPasta = ((PastaPK) ref).getCdPasta();
		executar("INSERT INTO EECMAUTPASTAUSR VALUES (" + cdPasta + ", 'ECMADM', 'S', 'S', 'S')",
				"INSERT INTO EECMAUTPASTAUSR VALUES (" + cdPasta + ", 'LEITOR', 'S', 'N', 'N')");
		return servicos.getPastaService().findPasta(ref);
	}

	protected DocumentoDTO novoDocumento(Pasta pasta, String nmDocumento, String nomeArquivo, int cdExtensao, byte[] arquivo) {
		DocumentoDTO dto = new DocumentoDTO();
		dto.setPastaReferece(pasta.getPastaPK());
		dto.setClassedocReferece(new ClassedocPK(1));
		dto.setExtensaoReference(new ExtensaoPK(cdExtensao));
		dto.setCdUsuario("ECMADM");
		dto.setNmDocumento(nmDocumento);
		dto.setNomeArquivo(nomeArquivo);
		dto.setArquivo(arquivo);
		dto.setFlPrincipal("S");
		dto.setFlLiberado("N");
		return dto;
	}
}
