package br.com.lanroren.sider.ecmri;

import static br.com.lanroren.sider.ecm.Autpastaconfig.SIM_NAO.N;
import static br.com.lanroren.sider.ecm.Autpastaconfig.SIM_NAO.S;

import br.com.lanroren.sider.ecm.Autpastaconfig;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.classedoc.ClassedocPK;
import br.com.lanroren.sider.ecm.extensao.ExtensaoPK;
import br.com.lanroren.sider.ecm.spi.PastaManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.UsuarioecmPK;
import br.com.lanroren.sider.ires.auth.RISecurityProvider;
import br.com.lanroren.sider.ires.util.RIExternalContext;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import java.security.Principal;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.Before;

/**
 * Base dos testes do ECM: os serviços do recurso do sistema 153, cada chamada na sua transação, e o
 * usuário corrente dado pelo provider de segurança registrado no recurso, como faz a aplicação que
 * hospeda a biblioteca.
 */
public abstract class EcmTeste {

	/** O usuário corrente do teste. */
	public static class UsuarioTeste extends RISecurityProvider {
		static volatile String cdUsuario;

		@Override
		public Principal getCallerPrincipal() {
			return () -> cdUsuario;
		}
	}

	protected EcmRI ecm;
	protected EcmServiceProvider servicos;

	@Before
	public void abrirContexto() throws Exception {
		ecm = EcmRI.getInstance(153);
		ecm.getRegistry().registerSecurityProvider(UsuarioTeste.class);
		usuario("ECMADM");
		servicos = (EcmServiceProvider) ecm.getServiceProvider();
		executar("MERGE INTO ESEGUSUARIO KEY (CDUSUARIO) VALUES ('ECMADM', 'Administrador', 'ecmadm@localhost', NULL)",
				"MERGE INTO ESEGUSUARIO KEY (CDUSUARIO) VALUES ('LEITOR', 'Leitor', 'leitor@localhost', NULL)");
	}

	protected void usuario(String cdUsuario) {
		UsuarioTeste.cdUsuario = cdUsuario;
	}

	/** Dados de que os testes precisam e que nenhum serviço grava (usuários, permissões). */
	protected void executar(String... sqls) throws Exception {
		RIExternalContext.open(ecm);
		try (Statement st = ThreadLocalContext.get(Thread.currentThread()).getPersistenceProvider().getCurrentConnection().createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		} finally {
			RIExternalContext.close();
		}
	}

	/** Nova pasta sem sistema, com todas as permissões para ECMADM e só leitura para LEITOR. */
	protected Pasta novaPasta(String nmPasta, Long cdPastasuperior) throws Exception {
		Pasta pasta = new Pasta();
		pasta.setNmPasta(nmPasta);
		pasta.setCdPastasuperior(cdPastasuperior);
		pasta.setFlExcluido("N");
		pasta.setFlForaUso("N");
		PastaManager pastas = servicos.getPastaService();
		Reference ref = pastas.salveNovaPasta(pasta);
		pastas.setUsuariosAutorizadosNaPasta(ref, Arrays.asList(new UsuarioecmPK("ECMADM")), Autpastaconfig.get(S, S, S));
		pastas.setUsuariosAutorizadosNaPasta(ref, Arrays.asList(new UsuarioecmPK("LEITOR")), Autpastaconfig.get(S, N, N));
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
