/*
 * Registers a Windows certificate-store security provider, either SunMSCAPI or the Assembla MS
 * provider, and opens its key stores. Before the provider class is instantiated by reflection and
 * added to Security, carregarProvider makes sure the native DLLs are available. It reuses a
 * temp-directory copy whose bytes match the classpath resource, or a file of that name already on
 * java.library.path, and otherwise copies the DLL from the classpath into the temp directory. The
 * temp directory is then appended to java.library.path and the class loader's cached path is
 * cleared. getKeyStore and getCAKeyStore open the personal store or the trusted-root store, which
 * requires the provider to be registered first; the static debug flag, shared by all instances,
 * turns on console tracing.
 */
package br.com.seldetra.x509.repositorios.windows;

import br.com.seldetra.x509.repositorios.api.KeyStoreLocator;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoCarregandoKeyStore;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoSistemaOperacionalNaoSuportado;
import br.com.seldetra.x509.repositorios.utils.IOUtils;
import br.com.seldetra.x509.repositorios.utils.SystemUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

public class MicrosoftApiKeyStore implements KeyStoreLocator {

	/**
	 * Valor da propriedade br.com.seldetra.debug, que configura o modo debug.
	 */
	protected static final String DEBUG = System.getProperty("br.com.seldetra.debug");

	/**
	 * Variável que indica se o modo debug está ativo ou não.
	 */
	protected static boolean depurar;

	/**
	 * System property holding the native library search path; the lookup and registration methods
	 * read, split and extend it.
	 */
	private static final String JAVA_LIBRARY_PATH = "java.library.path";

	/**
	 * KeyStore types passed to KeyStore.getInstance: the current user's personal store and the
	 * trusted root CA store.
	 */
	private static final String SUN_MSCAPI_MY = "Windows-MY";
	private static final String SUN_MSCAPI_ROOT = "Windows-ROOT";

	/**
	 * Provider classes are loaded by name at run time, so a missing class surfaces as an exception
	 * that carregarProvider turns into false.
	 */
	private static final String MSCAPI_PROVIDER_CLASS = "sun.security.mscapi.SunMSCAPI";
	private static final String ASSEMBLA_PROVIDER_CLASS = "se.assembla.jce.provider.ms.MSProvider";

	/**
	 * Resource names looked up at the classpath root and reused as file names for the copies; the
	 * first two are set up for SunMSCAPI and the last for Assembla.
	 */
	public static final String DLL = "sunmscapi.dll";
	public static final String DLL_WIN_98 = "msvcr71.dll";
	public static final String DLL_ASSEMBLA = "MSKeyStoreJNI.dll";

	static {
		// The flag is on when the property contains "x509" or "all" anywhere; for example
		// "ssl,x509" enables it, and an unset property leaves it off.
		depurar = Boolean.FALSE;

		if (DEBUG != null) {
			depurar = DEBUG.indexOf("x509") != -1;

			if (!depurar) {
				depurar = DEBUG.indexOf("all") != -1;
			}
		}
	}

	/**
	 * The constant names double as the accepted provider strings, and every method compares them
	 * to its argument with equalsIgnoreCase, so "sunmscapi" also selects SunMSCAPI.
	 */
	public enum PROVIDER {
		SunMSCAPI, Assembla
	}

	/**
	 * Returns true only when the requested provider was instantiated and added to Security. An
	 * unknown name, or any failure while copying DLLs or loading or instantiating the class,
	 * yields false rather than an exception. A non-Windows system is the one case that throws, and
	 * because that exception is not declared it must be unchecked.
	 */
	@Override
	public boolean carregarProvider(String provider) {
		boolean sucesso = Boolean.FALSE;

		if (!SystemUtils.IS_OS_WINDOWS) {
			throw new ExcecaoSistemaOperacionalNaoSuportado();
		}

		if (PROVIDER.SunMSCAPI.toString().equalsIgnoreCase(provider)) {
			try {

				if (depurar) {
					System.out.println("[DEBUG] Carregando provider SunMSCAPI.");
				}

				// The native libraries are put in place before the provider class is loaded and
				// instantiated.
				this.configurarBibliotecasSunMSCAPI();

				final Class<?> clazz = Class.forName(MSCAPI_PROVIDER_CLASS);

				final Provider mscapiProvider = (Provider) clazz.newInstance();
				// Security.addProvider appends the provider to the end of the preference list and
				// does nothing if a provider with the same name is already installed, so a
				// repeated call does not register a second copy.
				Security.addProvider(mscapiProvider);

				if (depurar) {
					System.out.println("[DEBUG] SunMSCAPI carregado com sucesso.");
				}

				sucesso = Boolean.TRUE;
			} catch (Exception e) {
				if (depurar) {
					System.out.println("[DEBUG] Exceção ao carregar o provider: " + provider);
					e.printStackTrace();
				}
				sucesso = Boolean.FALSE;
			}
		} else if (PROVIDER.Assembla.toString().equalsIgnoreCase(provider)) {
			try {
				if (depurar) {
					System.out.println("[DEBUG] Carregando provider Assembla.");
				}
				this.configurarBibliotecasAssembla();
				Class<?> clazz = Class.forName(ASSEMBLA_PROVIDER_CLASS);

				final Provider assemblaProvider = (Provider) clazz.newInstance();
				Security.addProvider(assemblaProvider);

				if (depurar) {
					System.out.println("[DEBUG] Assembla carregado com sucesso.");
				}

				sucesso = Boolean.TRUE;
			} catch (Exception e) {
				if (depurar) {
					System.out.println("[DEBUG] Exceção ao tentar carregar o provider: " + provider);
					e.printStackTrace();
				}
				sucesso = Boolean.FALSE;
			}
		} else {
			if (depurar) {
				System.out.println("[DEBUG] Provider não suportado: " + provider);
			}
			sucesso = Boolean.FALSE;
		}
		return sucesso;
	}

	/**
	 * Opens the personal store for the named provider. load(null, null) must run before any query
	 * on a KeyStore, and no stream or password is passed because these store types read from the
	 * Windows store. The Assembla branch asks for the provider named "assembla" explicitly, so it
	 * fails unless that provider was registered earlier, for example by carregarProvider.
	 */
	public KeyStore getKeyStore(final String provider) throws ExcecaoCarregandoKeyStore {
		KeyStore keyStore = null;

		try {
			if (PROVIDER.SunMSCAPI.toString().equalsIgnoreCase(provider)) {

				// obtém keyStore com certificados pessoais e chaves privadas
				// relacionadas
				keyStore = KeyStore.getInstance(SUN_MSCAPI_MY);
				keyStore.load(null, null);
			} else if (PROVIDER.Assembla.toString().equalsIgnoreCase(provider)) {
				keyStore = KeyStore.getInstance("msks", "assembla");
				keyStore.load(null, null);
			} else {
				if (depurar) {
					System.out.println("[DEBUG] Provider não suportado: " + provider);
				}
				// Because this exception is thrown inside the try, the catch below wraps it again
				// in a new ExcecaoCarregandoKeyStore with the same message and the original as its
				// cause.
				throw new ExcecaoCarregandoKeyStore("Provider " + provider + " não suportado!");
			}

			return keyStore;

		} catch (Exception e) {
			if (depurar) {
				System.out.println("[DEBUG] Erro ao obter o KeyStore do provider: " + provider);
				e.printStackTrace();
			}
			throw new ExcecaoCarregandoKeyStore(e.getMessage(), e);
		}
	}

	/**
	 * Opens the trusted root CA store. Only the SunMSCAPI branch opens a store; Assembla is
	 * rejected with its own message, which, like the unknown-provider case, the catch rewraps.
	 */
	public KeyStore getCAKeyStore(final String provider) throws ExcecaoCarregandoKeyStore {
		KeyStore keyStore = null;

		try {
			if (PROVIDER.SunMSCAPI.toString().equalsIgnoreCase(provider)) {
				// obtém keyStore com certificados de ACs raízes confiáveis
				keyStore = KeyStore.getInstance(SUN_MSCAPI_ROOT);
				keyStore.load(null, null);
			} else if (PROVIDER.Assembla.toString().equalsIgnoreCase(provider)) {
				final String erro = "O provider " + provider
						+ " não implementa KeyStore para certificados de ACs raízes confiáveis!";

				if (depurar) {
					System.out.println("[DEBUG] " + erro);
				}

				throw new ExcecaoCarregandoKeyStore(erro);
			} else {
				if (depurar) {
					System.out.println("[DEBUG] Provider não suportado: " + provider);
				}
				throw new ExcecaoCarregandoKeyStore("Provider " + provider + " não suportado!");
			}

			return keyStore;

		} catch (Exception e) {
			if (depurar) {
				System.out.println("[DEBUG] Erro ao obter o KeyStore do provider: " + provider);
				e.printStackTrace();
			}
			throw new ExcecaoCarregandoKeyStore(e.getMessage(), e);
		}
	}

	/*
	 * Configura as DDL necessárias para o provider SunMSCAPI
	 */
	private void configurarBibliotecasSunMSCAPI() throws Exception {
		// When SystemUtils.IS_JAVA_1_6 is true no DLL is copied; otherwise both DLL and DLL_WIN_98
		// go through the same check-then-copy path.
		if (!SystemUtils.IS_JAVA_1_6) {
			copiarBibliotecaDinamica(DLL);
			copiarBibliotecaDinamica(DLL_WIN_98);
		}
	}

	/*
	 * Configura as DDL necessárias para o provider Assembla
	 */
	private void configurarBibliotecasAssembla() throws Exception {
		copiarBibliotecaDinamica(DLL_ASSEMBLA);
	}

	/*
	 * Se a biblioteca dinâmica ainda não existir, copia-a para o diretório
	 * JAVA_IO_TMPDIR e o adiciona ao java.library.path
	 */
	private void copiarBibliotecaDinamica(String nomeBiblioteca) throws Exception {

		// A library judged present is not copied again, and when it was found in the temp
		// directory the check has already added that directory to the library path.
		if (existeBibliotecaDinamica(nomeBiblioteca)) {
			if (depurar) {
				System.out.println("[DEBUG] A DDL " + nomeBiblioteca + " já existe");
			}
			return;
		}

		// The copy goes into the temp directory, which must then be on java.library.path for
		// native loading to find it there.
		copiarArquivo(nomeBiblioteca, SystemUtils.JAVA_IO_TMPDIR);
		adicionarTempDirAoLibraryPath();
	}

	/*
	 * Tenta copiar a biblioteca dinâmica para os diretorios do
	 * java.library.path do SO
	 */
	private boolean copiarParaLibraryPath(String nomeBiblioteca) throws IOException {

		String path = System.getProperty(JAVA_LIBRARY_PATH);

		String[] pastas = path.split(SystemUtils.PATH_SEPARATOR);

		for (String pasta : pastas) {
			File pastaDestino = new File(pasta);
			if (pastaDestino.canWrite()) {
				try {
					if (depurar) {
						System.out.println("Permissão para escrever na pasta: " + pasta);
					}
					copiarArquivo(nomeBiblioteca, pasta);
					return true;
				} catch (IOException e) {
					// tenta a próxima pasta
					if (depurar) {
						System.out.println(e.getMessage() + " ao tentar escrever na pasta: " + pasta);
					}
				}
			}
		}
		return false;
	}

	/*
	 * Verifica se a biblioteca dinâmica está no diretório temporário ou no
	 * java.library.path do SO
	 */
	private boolean existeBibliotecaDinamica(final String nomeBiblioteca) {

		String path = SystemUtils.JAVA_IO_TMPDIR;

		File biblioteca = new File(path + nomeBiblioteca);

		// The temp copy counts only if its bytes match the classpath resource, so a stale or
		// partial file left by an earlier run gets replaced by the caller's copy.
		if ((biblioteca.exists() || biblioteca.length() > 0) && conteudoIgualAoRecurso(biblioteca, nomeBiblioteca)) {
			try {
				// Registering the temp directory goes through reflection and can fail; returning
				// false then makes the caller copy and register again.
				adicionarTempDirAoLibraryPath();
				return true;
			} catch (Exception e) {
				if (depurar) {
					System.out.println("[DEBUG]");
					e.printStackTrace();
				}
				return false;
			}
		} else {
			path = System.getProperty(JAVA_LIBRARY_PATH);

			String[] pastas = path.split(SystemUtils.PATH_SEPARATOR);

			// The temp file was already rejected above, so a library-path entry that resolves to
			// that same file is skipped rather than accepted.
			File bibliotecaTemporaria = biblioteca.getAbsoluteFile();

			for (String pasta : pastas) {
				File arquivoDestino = new File(pasta, nomeBiblioteca);
				if (arquivoDestino.getAbsoluteFile().equals(bibliotecaTemporaria)) {
					continue;
				}
				// Outside the temp directory, presence alone is enough and no content comparison
				// is made; for example, with java.library.path "C:\app;C:\lib" and the DLL in
				// C:\lib, the method returns true.
				if (arquivoDestino.exists() || arquivoDestino.length() > 0) {
					if (depurar) {
						System.out.println("[DEBUG] A DLL " + nomeBiblioteca + " já existe na pasta " + pasta
								+ " do sistema operacional.");
					}
					return true;
				}
			}

			if (depurar) {
				System.out.println("[DEBUG] A DLL não existe no path do sistema operacional: " + nomeBiblioteca);
			}
			return false;
		}
	}

	/*
	 * Coloca o diretório temporário (JAVA_IO_TMPDIR) no java.library.path
	 */
	private void adicionarTempDirAoLibraryPath() throws Exception {
		String path = System.getProperty(JAVA_LIBRARY_PATH);

		// This is a plain substring test, so the temp directory counts as present wherever it
		// appears in the path, and repeated calls never append it twice.
		boolean existeUserHomeNoLibraryPath = path.indexOf(SystemUtils.JAVA_IO_TMPDIR) != -1;

		if (!existeUserHomeNoLibraryPath) {

			// For example, with a separator of ";" the path "C:\a" and temp dir "C:\Temp\" become
			// "C:\a;C:\Temp\", while a path that already ends in ";" gets no extra separator.
			if (!path.endsWith(SystemUtils.PATH_SEPARATOR)) {
				path += SystemUtils.PATH_SEPARATOR;
			}

			// adiciona ao fim do java.library.path o diretório temporário do
			// usuário
			System.setProperty(JAVA_LIBRARY_PATH, path + SystemUtils.JAVA_IO_TMPDIR);
			// Changing the property alone is not enough, because the class loader keeps its own
			// parsed copy of the path, so that copy is cleared as well.
			resetaLibraryPath();
		}
	}

	/*
	 * Seta a variável estática ClassLoader.sys_paths para null
	 */
	private void resetaLibraryPath() throws Exception {
		// Sets the private static ClassLoader field sys_paths to null through reflection, which
		// makes the class loader rebuild it from java.library.path on the next native library
		// load. On a runtime without that field, getDeclaredField throws NoSuchFieldException, and
		// the exception propagates to the callers.
		final Class<?> clazz = ClassLoader.class;
		final Field field = clazz.getDeclaredField("sys_paths");
		field.setAccessible(true);
		field.set(clazz, null);
	}

	/*
	 * Copiar a biblioteca dinâmica para a pasta destino
	 */
	private void copiarArquivo(String arquivo, String pasta) throws IOException {

		File arquivoDestino = new File(pasta, arquivo);

		// An existing file with identical content is left untouched, so the file is rewritten only
		// when it is missing or different.
		if (arquivoDestino.exists() && conteudoIgualAoRecurso(arquivoDestino, arquivo)) {
			return;
		}

		if (depurar) {
			System.out.println("Copiando " + arquivo + " para: " + pasta);
		}

		String classpath = "/" + arquivo;

		InputStream is = null;
		FileOutputStream os = null;
		try {
			is = getClass().getResourceAsStream(classpath);

			os = new FileOutputStream(arquivoDestino);

			IOUtils.copy(is, os);
		} catch (Throwable t) {
			if (depurar) {
				System.out.println("[DEBUG]");
				t.printStackTrace();
			}
		} finally {
			// Both streams are closed before the comparison below reopens the destination file.
			IOUtils.closeQuietly(os);
			IOUtils.closeQuietly(is);
		}

		// A missing resource also ends here as an IOException, because the comparison returns
		// false when the resource cannot be found.
		if (!conteudoIgualAoRecurso(arquivoDestino, arquivo)) {
			throw new IOException("Não foi possível copiar " + arquivo + " para: " + pasta);
		}

		if (depurar) {
			System.out.println(arquivo + " copiado com sucesso.");
		}
	}

	/*
	 * Verifica se o conteúdo do arquivo é idêntico ao da biblioteca
	 * distribuída no classpath
	 */
	private boolean conteudoIgualAoRecurso(File arquivo, String nomeBiblioteca) {
		// Compares the two streams byte by byte until the resource ends. The last step compares
		// the resource's end marker -1 with the file's next read, so the lengths must match too.
		// For example, a 3-byte resource against a 4-byte file matches three bytes, then -1
		// differs from the fourth byte and the result is false; a shorter file returns -1 while
		// the resource still has a byte. A missing resource, a missing file or any read error also
		// gives false.
		InputStream recurso = null;
		InputStream atual = null;
		try {
			InputStream original = getClass().getResourceAsStream("/" + nomeBiblioteca);
			if (original == null) {
				return false;
			}
			recurso = new BufferedInputStream(original);
			atual = new BufferedInputStream(new FileInputStream(arquivo));
			int b;
			do {
				b = recurso.read();
				if (b != atual.read()) {
					return false;
				}
			} while (b != -1);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			IOUtils.closeQuietly(atual);
			IOUtils.closeQuietly(recurso);
		}
	}
}
