/*
 * Exercises the folder manager from the inherited `servicos` through folder trees built with the
 * inherited `novaPasta` and `executar` helpers. It covers renaming, path building, user and sector
 * authorizations, inactivation with and without cascade, elimination, recovery, destruction and
 * personal folders. The first test is one long sequence in which each step works on the state the
 * previous step left behind.
 */
package br.com.lanroren.sider.ecmri;

import static br.com.lanroren.sider.ecm.Autpastaconfig.SIM_NAO.N;
import static br.com.lanroren.sider.ecm.Autpastaconfig.SIM_NAO.S;
import static org.junit.Assert.*;

import br.com.lanroren.sider.ecm.Autpastaconfig;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.orgaosetorecm.OrgaosetorecmPK;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.pastausuario.Pastausuario;
import br.com.lanroren.sider.ecm.pastausuario.PastausuarioPK;
import br.com.lanroren.sider.ecm.spi.PastaManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecmri.service.PastaServiceImpl;

import java.util.Arrays;

import org.junit.Test;

public class PastaServiceTest extends EcmTeste {

	@Test
	public void pastasPermissoesECicloDeVida() throws Exception {
		PastaManager pastas = servicos.getPastaService();
		// A null superior code makes this a root folder; its reference is reused by most later
		// calls.
		Pasta raiz = novaPasta("Arquivo geral", null);
		Reference raizRef = raiz.getReference();
		// Passing the root's cdPasta as the superior code links this folder under the root.
		Pasta sub = novaPasta("Contratos", raiz.getPastaPK().getCdPasta());
		pastas.updateNmPasta(sub.getReference(), "Contratos 2024");
		// The path lists names from the root down, joined by " \ ", and already shows the rename
		// made just above.
		assertEquals("Arquivo geral \\ Contratos 2024", pastas.getCaminhoAtePasta(sub.getReference()));
		assertEquals(raiz.getPastaPK().getCdPasta(), pastas.findPastaPorNome("Contratos 2024").getCdPastasuperior());

		// A fresh root is expected to carry exactly two authorized users before any sector is
		// added.
		assertEquals(2, pastas.getUsuariosAutorizadosNaPasta(raizRef).size());
		// MERGE ... KEY inserts or updates, so rerunning does not fail on existing rows; it sets
		// up sector 7, user SERVIDOR and an authorization tying function 1 and SERVIDOR to sector
		// 7.
		executar("MERGE INTO EECMORGAOSETOR KEY (CDORGAOSETOR) VALUES (7, 'SEJUD', 'Secretaria Judiciária', 'S', 'S')",
				"MERGE INTO ESEGUSUARIO KEY (CDUSUARIO) VALUES ('SERVIDOR', 'Servidor', NULL, NULL)",
				"MERGE INTO EECMFUNCAOFLUXO KEY (CDFUNCAO) VALUES (1, 'Analista', 'N')",
				"MERGE INTO EECMAUTORIZACAOFLUXO KEY (CDFUNCAO, CDUSUARIO, CDORGAOSETOR) VALUES (1, 'SERVIDOR', 7)");
		pastas.setSetoresAutorizadosNaPasta(raizRef, Arrays.asList(new OrgaosetorecmPK(7)), Autpastaconfig.get(S, S, N));
		assertEquals("SEJUD", pastas.getSetoresAutorizadosNaPasta(raizRef).get(0).getSgOrgaosetor());
		// SERVIDOR has no direct grant on the root; the permission is expected to come through
		// sector 7, authorized just above.
		assertTrue(pastas.findPastaComPermissoes(raizRef).possuiPermissao("SERVIDOR", 1));
		assertEquals(Arrays.asList("Arquivo geral"), nomes(pastas.findPastasUsuario("SERVIDOR")));
		// Filtering to this test's two folder names keeps folders created elsewhere from changing
		// the count.
		assertEquals(2, pastas.findPastaESubpastasDoUsuario("LEITOR").stream().filter(p -> p.getNmPasta().startsWith("Contratos 2") || p.getNmPasta().equals("Arquivo geral")).count());
		assertTrue(nomes(pastas.findPastasUsuario("LEITOR", Autpastaconfig.get(S, S, N))).isEmpty());

		// Without the cascade flag, inactivating a folder that has subfolders must throw
		// EcmException, which the empty catch accepts.
		try {
			pastas.inativarPasta(raizRef);
			fail("pasta com subpastas só se inativa em cascata");
		} catch (EcmException e) {
		}
		// With cascade, both root and subfolder become inactive, so both appear in ECMADM's
		// inactive list.
		pastas.inativarPasta(raizRef, true);
		assertTrue(nomes(pastas.findPastasInativasDoUsuario("ECMADM")).containsAll(Arrays.asList("Arquivo geral", "Contratos 2024")));
		// Each folder is reactivated by its own call before the subfolder is eliminated.
		pastas.ativarPasta(raizRef);
		pastas.ativarPasta(sub.getReference());
		pastas.eliminarPasta(sub.getReference());
		assertEquals(Arrays.asList("Contratos 2024"), nomes(pastas.findPastasEliminadasDoUsuario("ECMADM")));
		pastas.recuperarPasta(sub.getReference());
		// The subfolder is recovered first; destroying the root with cascade then removes it, so
		// findPasta returns null.
		pastas.destruirPasta(raizRef, true);
		assertNull(pastas.findPasta(sub.getReference()));

		Pasta pessoal = novaPasta("Pasta de ECMADM", null);
		Pastausuario pu = new Pastausuario();
		// The key object is set explicitly before its user and folder codes are filled in.
		pu.setPastausuarioPK(new PastausuarioPK());
		pu.getPastausuarioPK().setCdUsuario("ECMADM");
		pu.getPastausuarioPK().setCdPasta(pessoal.getPastaPK().getCdPasta());
		pastas.salvePastausuario(pu);
		assertEquals(pessoal.getPastaPK().getCdPasta(), pastas.findPastausuario("ECMADM").getPastausuarioPK().getCdPasta());
		assertEquals("Pasta de ECMADM", pastas.findPastaDoUsuario("ECMADM").getNmPasta());
	}

	@Test
	public void ativarSubpastaEmCascataAtivaAPastaSuperior() throws Exception {
		PastaManager pastas = servicos.getPastaService();
		Pasta raiz = novaPasta("Acervo", null);
		Pasta sub = novaPasta("Processos", raiz.getPastaPK().getCdPasta());
		pastas.inativarPasta(raiz.getReference(), true);
		pastas.ativarPasta(sub.getReference(), true);
		assertEquals("N", pastas.findPasta(raiz.getReference()).getFlForaUso());
		assertEquals("N", pastas.findPasta(sub.getReference()).getFlForaUso());
	}

	@Test
	public void subpastaCopiaAsPermissoesEASuperiorFicaComAsSuas() throws Exception {
		Pasta raiz = novaPasta("Memorandos", null);
		Pasta sub = new Pasta();
		sub.setNmPasta("Memorandos 2024");
		sub.setCdPastasuperior(raiz.getPastaPK().getCdPasta());
		PastaManager pastas = servicos.getPastaService();
		// `salveNovaPasta` is only on the implementation class, hence the cast; the new subfolder
		// and its superior are each expected to end with two authorized users.
		Reference subRef = ((PastaServiceImpl) pastas).salveNovaPasta(sub, "N", "S");
		assertEquals(2, pastas.getUsuariosAutorizadosNaPasta(raiz.getReference()).size());
		assertEquals(2, pastas.getUsuariosAutorizadosNaPasta(subRef).size());
	}

	/**
	 * Maps folders to their names, keeping list order, so results compare directly with
	 * Arrays.asList.
	 */
	private static java.util.List<String> nomes(java.util.List<Pasta> pastas) {
		return pastas.stream().map(Pasta::getNmPasta).collect(java.util.stream.Collectors.toList());
	}
}
