/*
 * Downloads X.509 CRLs over HTTP or HTTPS into a cache keyed by URL that lives in static fields,
 * so all instances and static methods share it. Every entry point ends in the same steps: cache
 * lookup, eviction of an entry whose next-update date has passed, protocol check, download through
 * ComunicacaoHTTP, parsing with X509Util.lerLCR and storing the result. List-based calls try URLs
 * in order and return the first CRL obtained.
 */
package br.com.seldetra.x509.lcr;

import br.com.seldetra.comuns.net.ComunicacaoHTTP;
import br.com.seldetra.comuns.net.excecoes.ExcecaoAbrirConexao;
import br.com.seldetra.comuns.net.excecoes.ExcecaoComunicacao;
import br.com.seldetra.comuns.net.excecoes.ExcecaoErroConexao;
import br.com.seldetra.comuns.net.excecoes.ExcecaoEstouroDeTempo;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.lcr.estrategias.CacheEmMemoria;
import br.com.seldetra.x509.lcr.estrategias.EstrategiaDeCache;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRBaixador;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRCaminhoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.X509Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class BaixadorDeLCR {

	/**
	 * Thirty seconds in milliseconds; static, so setTimeOut changes it for every instance.
	 */
	private static int timeOut = 30 * 1000;

	// Cache de LCRs já baixadas, indexado pelo endereço de distribuição
	private static EstrategiaDeCache<URL, X509LCR> cache = new CacheEmMemoria<URL, X509LCR>();
	/**
	 * Set by every constructor: false only when the strategy passed in was null, which turns
	 * caching off for all instances and static calls.
	 */
	private static boolean cacheEnabled = true;

	public BaixadorDeLCR() {
		this(new CacheEmMemoria<URL, X509LCR>());
	}

	public BaixadorDeLCR(final String trustStore, final String trustStorePassword) {
		this(new CacheEmMemoria<URL, X509LCR>(), trustStore, trustStorePassword);
	}

	public BaixadorDeLCR(final EstrategiaDeCache<URL, X509LCR> estrategiaDeCache) {
		this(estrategiaDeCache, null, null);
	}
	
	public BaixadorDeLCR(
			final EstrategiaDeCache<URL, X509LCR> estrategiaDeCache, 
			final String trustStore,
			final String trustStorePassword) {
		// Overwrites the static cache, so creating another downloader replaces the cache that
		// earlier instances were using.
		cache = estrategiaDeCache;
		cacheEnabled = (estrategiaDeCache != null);
		
		// The trust store properties are JVM-wide and are set only when both path and password are
		// non-blank; otherwise existing settings stay as they are.
		if(trustStore != null && !("").equals(trustStore.trim()) && (trustStorePassword != null && !("").equals(trustStorePassword.trim()))){
			System.setProperty("javax.net.ssl.trustStore", trustStore);
			System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
		}
	}

	public X509LCR baixarLCR(final URL url) throws ExcecaoComunicacao, ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {

		X509LCR crl = null;
		boolean baixar = true;
		String protocolo;

		if (cacheEnabled) {
			if ((crl = cache.get(url)) != null) {
				final Date dataAtual = new Date();

				// A cached CRL whose next-update date is already past is evicted and fetched
				// again; one due a minute ago is removed and baixar stays true.
				if (crl.getDataProximaAtualizacao().before(dataAtual)) {
					cache.remove(url);
				} else {
					baixar = false;
				}
			}
		}

		// baixar is false only when a fresh cached CRL was found, so this branch runs on a miss,
		// an evicted entry or a disabled cache.
		if (baixar || crl == null) {
			// String.matches tests the whole protocol, so the pattern accepts exactly "http" or
			// "https"; "ftp" or "file" is refused before any connection.
			if (!(protocolo = url.getProtocol()).matches("https{0,1}")) {
				throw new ExcecaoComunicacao("Protocolo \"" + protocolo + "\" não suportado! Suportado apenas HTTP ou HTTPS.");
			}

			byte[] arquivoBaixado = new ComunicacaoHTTP().baixarArquivo(url);

			if (arquivoBaixado == null) {
				throw new ExcecaoLCRInvalida("Erro na decodificação da LCR baixada!");
			}

			crl = X509Util.lerLCR(arquivoBaixado);

			if (cacheEnabled) {
				cache.put(url, crl);
			}
		}

		return crl;
	}

	private static X509LCR baixarLCRComCache(final URL url) throws ExcecaoComunicacao, ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {

		X509LCR crl = null;
		boolean baixar = true;
		String protocolo;

		if (cacheEnabled) {
			if ((crl = cache.get(url)) != null) {
				final Date dataAtual = new Date();

				if (crl.getDataProximaAtualizacao().before(dataAtual)) {
					cache.remove(url);
				} else {
					baixar = false;
				}
			}
		}

		if (baixar || crl == null) {
			if (!(protocolo = url.getProtocol()).matches("https{0,1}")) {
				throw new ExcecaoComunicacao("Protocolo \"" + protocolo + "\" não suportado! Suportado apenas HTTP ou HTTPS.");
			}

				byte[] arquivoBaixado = new ComunicacaoHTTP().baixarArquivo(url);

				if (arquivoBaixado == null) {
					throw new ExcecaoLCRInvalida("Erro na decodificação da LCR baixada!");
				}

				crl = X509Util.lerLCR(arquivoBaixado);

				if (cacheEnabled) {
					cache.put(url, crl);
				}
		}

		return crl;
	}

	public X509LCR baixarLCR(final X509Certificado certificado)
			throws ExcecaoLCRCaminhoInvalido, ExcecaoLCRNaoDefinida {
		final List<URL> listaUrl = new ArrayList<URL>();
		// Distribution-point strings that do not parse as URLs are skipped; if none parse, the
		// empty list makes baixarLCRDeLista throw ExcecaoLCRCaminhoInvalido.
		for (String cp : certificado.getPontosDeDistribuicaoLCR()) {
			try {
				listaUrl.add(new URL(cp));
			} catch (MalformedURLException e) {
				// Endereço inválido é ignorado
			}
		}

		return baixarLCRDeLista(listaUrl);
	}

	public X509LCR baixarLCR(final List<URL> listaDePaths)
			throws ExcecaoLCRCaminhoInvalido, ExcecaoLCRNaoDefinida {
		
		return baixarLCRDeLista(listaDePaths);
	}

	private X509LCR baixarLCRDeLista(final List<URL> listaDePaths)
			throws ExcecaoLCRCaminhoInvalido, ExcecaoLCRNaoDefinida {
		X509LCR crl = null;
		URL linkAux = null;
		Iterator<URL> it;

		if ((listaDePaths == null) || (listaDePaths.isEmpty())) {
			throw new ExcecaoLCRCaminhoInvalido(
					"Sem pontos de distribuição definidos!");
		}
		it = listaDePaths.iterator();
		// Stops at the first URL that yields a CRL; for [a, b, c], if a fails and b succeeds, b's
		// CRL is returned and c is never contacted.
		while (crl == null && it.hasNext()) {
			linkAux = it.next();
			try {
				crl = baixarLCR(linkAux);
			} catch (ExcecaoLCRInvalida | ExcecaoLCRNaoDefinida | ExcecaoComunicacao e) {
				crl = null;
			}
		}

		if (crl == null) {
			throw new ExcecaoLCRNaoDefinida(
					"Não foi possivel obter a LCR de nenhum dos pontos fornecidos!");
		}
		return crl;
	}

	/**
	 * The diretorio argument is passed on as the issuer name and is only checked for being
	 * non-blank.
	 */
	public static X509LCR baixarLCR(final String endereco, final String diretorio) 
			throws ExcecaoErroConexao, ExcecaoAbrirConexao,	ExcecaoEstouroDeTempo,
			ExcecaoLCRCaminhoInvalido, ExcecaoLCRBaixador,
			ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {

		return baixarLCRPorEndereco(endereco, diretorio);
	}

	private static X509LCR baixarLCRPorEndereco(
			final String endereco,
			final String nomeEmissor) 
					throws ExcecaoErroConexao, ExcecaoAbrirConexao,
					ExcecaoEstouroDeTempo, ExcecaoLCRCaminhoInvalido, ExcecaoLCRBaixador,
					ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {

		boolean baixar = true;
		URL connectionURL;
		X509LCR crl = null;
		String protocolo;

		if (endereco == null || endereco.trim().equals("")) {
			throw new ExcecaoLCRBaixador("O ponto de distribuição para download "
					+ "da LCR é nulo ou vazio!");
		}

		if (nomeEmissor == null || nomeEmissor.trim().equals("")) {
			throw new ExcecaoLCRBaixador("Nome do emissor para gravar arquivo "
					+ "da LCR é nulo ou vazio!");
		}

		try {
			connectionURL = new URL(endereco);
		} catch (MalformedURLException e1) {
			throw new ExcecaoLCRBaixador("O ponto de distribuição é inválido!", e1);
		}

		if (cacheEnabled) {
			if ((crl = cache.get(connectionURL)) != null) {
				final Date dataAtual = new Date();

				if (crl.getDataProximaAtualizacao().before(dataAtual)) {
					cache.remove(connectionURL);
				} else {
					baixar = false;
				}
			}
		}

		if (baixar || crl == null) {
			// Unlike the URL-based methods, an unsupported protocol here raises ExcecaoLCRBaixador
			// instead of ExcecaoComunicacao.
			if (!(protocolo = connectionURL.getProtocol()).matches("https{0,1}")) {
				throw new ExcecaoLCRBaixador("Protocolo \"" + protocolo
						+ "\" não suportado! Suportado apenas HTTP ou HTTPS.");
			}

				byte[] arquivoBaixado = new ComunicacaoHTTP().baixarArquivo(connectionURL);

				if (arquivoBaixado == null) {
					throw new ExcecaoLCRInvalida("Erro na decodificação da LCR baixada!");
				}

				crl = X509Util.lerLCR(arquivoBaixado);

				if (cacheEnabled) {
					cache.put(connectionURL, crl);
				}
		}

		return crl;
	}

	public static int getTimeOut() {
		return timeOut;
	}

	public static void setTimeOut(int timeOut) {
		BaixadorDeLCR.timeOut = timeOut;
	}
	
	public Enumeration<URL> getPontosCache() {
		// Lists the URLs held by the shared static cache, including entries added through other
		// instances or static calls.
		return cache.keys();
	}
}
