/*
 * Drives the running server's upload endpoints through ClienteWs, the way the page would. Every
 * upload goes through anexa, which follows a fixed order. UPLOAD_ARQUIVO announces the name, the
 * bytes follow in binary frames, the server answers CREATE_NEW_UPLOAD_DWR, and PROSSEGUIR_UPLOAD
 * with a client id completes it. Each test first sends UPLOAD_PARAMS and then checks listing,
 * returning stored files, deletion, or the rejection rules. Replies are read strictly in order, so
 * each one must be consumed.
 */
package br.jus.tjce.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.gson.JsonObject;

/**
 * Upload de peças pelo servidor em execução: /anexarpeca e /anexarpecaelaboracao.
 */
public class AnexarPecaEventSocketTest {

	/**
	 * This text is 16 bytes long, which is why the listing reads "peticao.pdf (16 bytes) ".
	 */
	private static final byte[] PDF = "%PDF-1.4 peticao".getBytes();
	private static final byte[] TXT = "anexo em texto".getBytes();

	@BeforeClass
	public static void servidor() throws Exception {
		Programa.servidor();
	}

	/** Anuncia o arquivo, manda os bytes em dois quadros e confirma com o id dado pelo servidor. */
	private static JsonObject anexa(ClienteWs cliente, String nome, byte[] bytes, String uniqId) throws Exception {
		assertEquals("RETORNO_ARQUIVO_VALIDO", cliente.envia("UPLOAD_ARQUIVO#" + nome + "#true").recebeTipo());
		// The split at byte 4 forces the server to join a message sent in two frames: PDF goes as
		// 4 + 12 bytes and TXT as 4 + 10. An input shorter than 4 bytes would make the second
		// copyOfRange throw.
		cliente.enviaBinario(Arrays.copyOfRange(bytes, 0, 4), false);
		cliente.enviaBinario(Arrays.copyOfRange(bytes, 4, bytes.length), true);
		JsonObject criado = cliente.recebe();
		assertEquals("CREATE_NEW_UPLOAD_DWR", criado.get("tipoMensagem").getAsString());
		assertTrue(criado.has("idSessao"));
		// The reply to PROSSEGUIR_UPLOAD depends on the endpoint and on how many files are held,
		// so the caller checks it.
		return cliente.envia("PROSSEGUIR_UPLOAD#" + uniqId).recebe();
	}

	/**
	 * The server reports each stored file as a path in user.home under its original name, together
	 * with its content in Base64.
	 */
	private static void assertArquivoDevolvido(JsonObject retorno, String nome, byte[] bytes, String uniqId) {
		assertEquals("SALVAR_BYTES_BANCO_DWR", retorno.get("tipoMensagem").getAsString());
		assertEquals(uniqId, retorno.get("uniqId").getAsString());
		assertEquals(new File(System.getProperty("user.home"), nome).getAbsolutePath(), retorno.get("nomeArquivo").getAsString());
		assertEquals(Base64.getEncoder().encodeToString(bytes), retorno.get("arquivoBase64").getAsString());
	}

	@Test
	public void anexarPecaRecebeDevolveEExcluiArquivos() throws Exception {
		try (ClienteWs cliente = new ClienteWs("anexarpeca/1.03")) {
			// No reply is read here. If the server answered, the next recebeTipo in anexa would
			// take that reply and the assertion would fail.
			cliente.envia("UPLOAD_PARAMS#42");
			JsonObject primeiro = anexa(cliente, "peticao.pdf", PDF, "id1");
			assertEquals("SETA_QTDE_ARQUIVO", primeiro.get("tipoMensagem").getAsString());
			assertEquals("id1", primeiro.get("uniqId").getAsString());
			assertEquals("peticao.pdf (16 bytes) ", primeiro.get("nomeArquivoTamanho").getAsString());
			JsonObject segundo = anexa(cliente, "anexo.txt", TXT, "id2");
			// The second reply counts both uploads, 2, and carries the new file's bare name.
			assertEquals(2, segundo.get("quantidadeArquivos").getAsInt());
			assertEquals("anexo.txt", segundo.get("nomeArquivo").getAsString());

			// One SALVAR_BYTES_BANCO_DWR message arrives for each held file, in upload order: id1
			// first, then id2.
			cliente.envia("UPLOAD_ARQUIVOS_MULTIPLOS");
			assertArquivoDevolvido(cliente.recebe(), "peticao.pdf", PDF, "id1");
			assertArquivoDevolvido(cliente.recebe(), "anexo.txt", TXT, "id2");

			assertEquals("RETORNO_EXCLUIR_ARQUIVO", cliente.envia("EXCLUIR_ARQUIVO#id1").recebeTipo());
			cliente.envia("UPLOAD_ARQUIVO_UNICO");
			// After id1 is deleted, only id2 comes back, and semResposta confirms that no further
			// message follows.
			assertArquivoDevolvido(cliente.recebe(), "anexo.txt", TXT, "id2");
			assertTrue(cliente.semResposta());
		}
	}

	@Test
	public void anexarPecaRecusaExtensaoNomeRepetidoCaminhoForaDaPastaEArquivoAcimaDe30MB() throws Exception {
		try (ClienteWs cliente = new ClienteWs("anexarpeca/1.03")) {
			cliente.envia("UPLOAD_PARAMS#42");
			JsonObject extensao = cliente.envia("UPLOAD_ARQUIVO#programa.exe#true").recebe();
			assertEquals("RETORNO_ERRO", extensao.get("tipoMensagem").getAsString());
			assertTrue(extensao.get("mensagem").getAsString().startsWith("As extensoes validas sao: bmp, doc,"));
			// A name containing "../" is refused before any bytes are sent.
			assertEquals("Nome de arquivo invalido.", cliente.envia("UPLOAD_ARQUIVO#../fora.pdf#true").recebe().get("mensagem").getAsString());

			anexa(cliente, "peticao.pdf", PDF, "id1");
			assertEquals("Este arquivo ja foi adicionado.", cliente.envia("UPLOAD_ARQUIVO#peticao.pdf#true").recebe().get("mensagem").getAsString());

			// The limit is checked while bytes arrive: 30 frames of 1 MiB (31457280 bytes) pass
			// without a reply, and one more byte triggers the error without the message ever being
			// completed.
			assertEquals("RETORNO_ARQUIVO_VALIDO", cliente.envia("UPLOAD_ARQUIVO#grande.zip#true").recebeTipo());
			byte[] mega = new byte[1024 * 1024];
			for (int i = 0; i < 30; i++) {
				cliente.enviaBinario(mega, false);
			}
			assertTrue(cliente.semResposta());
			cliente.enviaBinario(new byte[1], false);
			JsonObject excedeu = cliente.recebe();
			assertEquals("RETORNO_ERRO", excedeu.get("tipoMensagem").getAsString());
			assertEquals("Arquivo excedeu tamanho máximo de 30MB para upload", excedeu.get("mensagem").getAsString());
		}
	}

	@Test
	public void anexarPecaElaboracaoRecebeUmArquivoEConfirmaAExclusao() throws Exception {
		try (ClienteWs cliente = new ClienteWs("anexarpecaelaboracao/1.03")) {
			cliente.envia("UPLOAD_PARAMS#42");
			// On the elaboracao endpoint the reply to PROSSEGUIR_UPLOAD is
			// RETORNO_UPLOAD_ARQUIVO_UNICO instead of SETA_QTDE_ARQUIVO.
			JsonObject retorno = anexa(cliente, "minuta.odt", TXT, "m1");
			assertEquals("RETORNO_UPLOAD_ARQUIVO_UNICO", retorno.get("tipoMensagem").getAsString());
			assertEquals(1, retorno.get("quantidadeArquivos").getAsInt());
			cliente.envia("UPLOAD_ARQUIVO_UNICO");
			assertArquivoDevolvido(cliente.recebe(), "minuta.odt", TXT, "m1");
			// After the confirmed deletion, UPLOAD_ARQUIVO_UNICO returns nothing, so no file is
			// left.
			assertEquals("RETORNO_EXCLUIR_ARQUIVO_CONFIRMADO", cliente.envia("EXCLUIR_ARQUIVO_CONFIRMADO#m1").recebeTipo());
			cliente.envia("UPLOAD_ARQUIVO_UNICO");
			assertTrue(cliente.semResposta());
		}
	}

	@Test
	public void anexarPecaElaboracaoAceitaNomeComCerquilha() throws Exception {
		try (ClienteWs cliente = new ClienteWs("anexarpecaelaboracao/1.03")) {
			cliente.envia("UPLOAD_PARAMS#42");
			// '#' also separates message fields, yet the name "ata#1.odt" comes back whole.
			assertEquals("ata#1.odt", anexa(cliente, "ata#1.odt", TXT, "a1").get("nomeArquivo").getAsString());
		}
	}
}
