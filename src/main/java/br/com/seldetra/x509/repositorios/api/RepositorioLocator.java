/*
 * Loads an X.509 certificate repository for Windows or Mozilla on demand. carregaRepositorio makes
 * sure the needed native libraries exist, registers a JCA provider by class name, then creates the
 * repository class by reflection and caches it in a static field. Native libraries are looked up
 * in the temp directory and java.library.path; when absent they are copied from /resources on the
 * classpath into the temp directory, which is then appended to java.library.path. registerProvider
 * and instantiateRepository report failure as false or null, and carregaRepositorio turns that
 * into an ExcecaoX509Repositorio.
 */
package br.com.seldetra.x509.repositorios.api;

import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.utils.IOUtils;
import br.com.seldetra.x509.repositorios.utils.SystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.Provider;
import java.security.Security;

/**
 * Classe responsável por carregar o repositório.
 * 
 *
 */
public class RepositorioLocator {

    /**
     * Same debug switch as the other locator: on when the property contains "x509" or "all", read
     * once at class load.
     */
    private static String debugProperty = System.getProperty("br.com.seldetra.debug");

    private static boolean debugEnabled = false;

    static {
        if (debugProperty != null) {
            debugEnabled = debugProperty.indexOf("x509") != -1;
            if (!debugEnabled) {
                debugEnabled = debugProperty.indexOf("all") != -1;
            }
        }
    }

    /**
     * Cached per repository type; stays null until a load fully succeeds, so a failed attempt is
     * retried on the next call.
     */
    private static IRepositorio windowsRepository;
    private static IRepositorio mozillaRepository;

    /**
     * Repository and provider classes are resolved by name at run time, so they are needed only
     * when that repository type is requested.
     */
    private static final String windowsRepositoryClassName = "br.com.seldetra.x509.repositorios.windows.RepositorioWindows";
    private static final String mozillaRepositoryClassName = "br.com.seldetra.x509.repositorios.mozilla.RepositorioMozilla";

    private static final String msProviderClassName = "se.assembla.jce.provider.ms.MSProvider";
    private static final String jssProviderClassName = "org.mozilla.jss.JSSProvider";

    private static final String libraryPathProperty = "java.library.path";
    private static final String msKeyStoreLibraryName = "MSKeyStoreJNI";
    /**
     * Base names used on Windows: each gets ".dll" appended for the file check and is passed
     * unchanged to System.loadLibrary, in array order.
     */
    private static final String[] nssLibraryNames = { "libnspr4", "libplc4", "libplds4", "nssckbi", "freebl3", "softokn3", "nss3", "ssl3", "smime3", "jss4" };

    /**
     * Linux file names carry the "lib" prefix; ".so" is appended for the file check and the prefix
     * is dropped for System.loadLibrary, so "libnss3" loads as "nss3".
     */
    private static final String[] nssLibraryFileNames = { "libnspr4", "libplc4", "libplds4", "libnssckbi", "libfreebl3", "libsoftokn3", "libnss3", "libssl3", "libsmime3", "libjss4" };

    /**
     * Carrega o repositório.
     * 
     * @param tipoRepositorio O tipo de repositório, pode ser {@link TipoRepositorio#WINDOWS} para o repositório do Windows ou
     *            {@link TipoRepositorio#MOZILLA} para o repositório do Mozilla.
     * @return O repositório.
     */
    public static IRepositorio carregaRepositorio(TipoRepositorio tipoRepositorio) throws ExcecaoX509Repositorio {

        IRepositorio repositorio;

        try {
            // A null tipoRepositorio makes the switch throw NullPointerException, which the catch
            // below wraps like any other failure.
            switch (tipoRepositorio) {

                case WINDOWS:
                    if (windowsRepository == null) {

                        // Its boolean result is ignored; provider registration is attempted even
                        // if the DLL could not be found or copied.
                        ensureNativeLibrary(msKeyStoreLibraryName + ".dll");

                        // The repository is created only after the provider registers; if
                        // registration fails the cache stays null and the null check after the
                        // switch throws.
                        if (registerProvider(msProviderClassName)) {
                            windowsRepository = instantiateRepository(windowsRepositoryClassName);
                        }
                    }

                    repositorio = windowsRepository;

                    break;

                case MOZILLA:
                    if (mozillaRepository == null) {

                        String os = System.getProperty("os.name");
                        // os.name is matched by substring; a system that is neither Windows nor
                        // Linux loads no native libraries and goes straight to provider
                        // registration.
                        if (os.indexOf("Windows") != -1) {

                            for (int i = 0; i < nssLibraryNames.length; i++) {
                                String libraryName = nssLibraryNames[i];

                                if (ensureNativeLibrary(libraryName + ".dll")) {

                                    try {
                                        // A library that fails to load is logged and skipped, so
                                        // the loop always goes on to the remaining entries.
                                        System.loadLibrary(libraryName);
                                    } catch (Throwable e) {

                                        if (debugEnabled) {
                                            System.out.println("[DEBUG] Erro ao carregar biblioteca nativa: " + e.getMessage());
                                        }

                                    }

                                }

                            }

                        } else if (os.indexOf("Linux") != -1) {

                            loadLinuxLibraries();

                        }

                        // Runs after the native library step whatever its outcome; on failure
                        // mozillaRepository stays null.
                        if (registerProvider(jssProviderClassName)) {
                            mozillaRepository = instantiateRepository(mozillaRepositoryClassName);
                        }
                    }

                    repositorio = mozillaRepository;

                    break;

                default:
                    throw new ExcecaoX509Repositorio("Repositório " + tipoRepositorio + " não suportado.");
            }
        } catch (Exception e) {
            // Any Exception from the steps above, including a missing os.name, is rewrapped with
            // the repository type, the original message and the cause.
            throw new ExcecaoX509Repositorio("Erro ao carregar o repositório " + tipoRepositorio + ": " + e.getMessage(), e);
        }

        // Reached when registration or instantiation returned false or null without throwing.
        if (repositorio == null) {
            throw new ExcecaoX509Repositorio("Erro ao carregar o repositório " + tipoRepositorio + ".");
        }

        return repositorio;

    }

    /**
     * Cria a instância do repositório.
     * 
     * @param repositoryClassName Nome da classe do repositório.
     * @return IRepositorio
     */
    private static IRepositorio instantiateRepository(String repositoryClassName) {

        // Returns null instead of throwing when the class is missing, has no accessible
        // no-argument constructor or does not implement IRepositorio; the caller turns null into
        // an exception.
        IRepositorio repository = null;

        try {
            Class clazz = Class.forName(repositoryClassName);
            Object instance = null;

            repository = (IRepositorio) clazz.newInstance();
        } catch (Exception e) {
            if (debugEnabled) {
                System.out.println("[DEBUG] Erro ao obter " + repositoryClassName + ": " + e.getMessage());
            }
        }

        return repository;
    }

    /**
     * Registra o Provider.
     * 
     * @param providerClassName Nome da classe do Provider.
     * @return true se o Provider estiver registrado.
     */
    private static boolean registerProvider(String providerClassName) {
        // Returns true both when the provider is newly added and when one with the same name is
        // already installed; any Exception, such as a missing class or a failed cast, yields
        // false.
        boolean registered = false;
        try {
            Class clazz = Class.forName(providerClassName);

            Provider provider = (Provider) clazz.newInstance();

            // The lookup uses the provider's reported name, so a new instance is created just to
            // learn that name even when one is already installed.
            Provider existingProvider = Security.getProvider(provider.getName());
            if (existingProvider == null) {

                // addProvider appends at the lowest priority, so providers installed earlier keep
                // precedence for the same algorithms.
                Security.addProvider(provider);

                if (debugEnabled) {
                    System.out.println("[DEBUG] " + providerClassName + " foi carregado com sucesso.");
                }

            } else {

                if (debugEnabled) {
                    System.out.println("[DEBUG] " + providerClassName + " já estava carregado.");
                }
            }

            registered = true;
        } catch (Exception e) {
            if (debugEnabled) {
                System.out.println("[DEBUG] Erro ao carregar " + providerClassName + ": " + e.getMessage());
            }
        }

        return registered;
    }

    /**
     * Only makes sure the MSKeyStoreJNI DLL is present and the temp directory is on
     * java.library.path; it does not call System.loadLibrary.
     */
    private static void loadMsKeyStoreJni() throws Exception {
        ensureNativeLibrary(msKeyStoreLibraryName + ".dll");
    }

    /**
     * Same steps as the Windows branch of carregaRepositorio: each NSS name is loaded only if
     * ensureNativeLibrary reports its DLL present or copied.
     */
    private static void loadWindowsLibraries() throws Exception {

        for (int i = 0; i < nssLibraryNames.length; i++) {
            String libraryName = nssLibraryNames[i];

            if (ensureNativeLibrary(libraryName + ".dll")) {

                try {
                    System.loadLibrary(libraryName);
                } catch (Throwable e) {

                    if (debugEnabled) {
                        System.out.println("[DEBUG] Erro ao carregar biblioteca nativa: " + e.getMessage());
                    }

                }

            }

        }

    }

    /**
     * Loads the Linux NSS and JSS libraries one by one; failing to find, copy or load one entry
     * does not stop the others.
     */
    private static void loadLinuxLibraries() throws Exception {

        for (int i = 0; i < nssLibraryFileNames.length; i++) {
            String libraryName = nssLibraryFileNames[i];

            if (ensureNativeLibrary(libraryName + ".so")) {

                try {
                    System.loadLibrary(libraryName.substring("lib".length()));
                } catch (Throwable e) {

                    if (debugEnabled) {
                        System.out.println("[DEBUG] Erro ao carregar biblioteca nativa: " + e.getMessage());
                    }

                }

            }

        }

    }

    /**
     * Garante a existência da biblioteca no diretório temporário do usuário.
     * 
     * @param libraryName Nome da biblioteca
     * @return boolean
     */
    private static boolean ensureNativeLibrary(String libraryName) throws Exception {

        boolean result = false;

        final String libName = libraryName;
        final String libPath = System.getProperty(libraryPathProperty);

        // The search list is the temp directory followed by each java.library.path entry: with
        // separator ":", temp "/tmp" and path "/usr/lib:/opt/lib" it becomes "/tmp", "/usr/lib",
        // "/opt/lib".
        final String tmpDir = SystemUtils.JAVA_IO_TMPDIR + SystemUtils.PATH_SEPARATOR;
        final String fullPath = (tmpDir + libPath);
        final String[] pathDirs = fullPath.split(SystemUtils.PATH_SEPARATOR);

        boolean found = false;

        for (String dir : pathDirs) {

            File libFile = new File(dir, libName);
            // A zero-length file does not count, so an empty leftover in the temp directory is
            // overwritten below rather than accepted.
            if (libFile.exists() && (libFile.length() > 0)) {

                if (debugEnabled) {
                    System.out.println("[DEBUG] A biblioteca nativa " + libName + " já existe na pasta " + dir + " do sistema operacional.");
                }

                found = true;
                break;
            }
        }

        if (!found) {

            if (debugEnabled) {
                System.out.println("[DEBUG] A biblioteca nativa não existe no path do sistema operacional: " + libName);
            }
            
        } else {

            result = true;
            
        }

        // Even when the library was found in another directory, the temp directory is added to
        // java.library.path; an exception from that call escapes to the caller here.
        if (result) {

            if (debugEnabled) {
                System.out.println("[DEBUG] A biblioteca nativa " + libraryName + " já existe");
            }

            addTmpDirToLibraryPath();

        } else {

            try {

                final String tmpdir = SystemUtils.JAVA_IO_TMPDIR;
                final String name = libraryName;
                final File lib = new File(tmpdir, name);

                // The copy is skipped when a non-empty file of that name already sits in the temp
                // directory.
                if (!(lib.exists() && (lib.length() > 0))) {

                    final String separator = "/";
                    final String basePath = separator + "resources" + separator;

                    String libLocation = basePath;

                    // The resource path follows the extension: "nss3.dll" is read from
                    // /resources/dll/nss3.dll, "libnss3.so" from /resources/so/libnss3.so, any
                    // other name from /resources/ plus the name.
                    if (name.indexOf(".dll") != -1) {

                        libLocation += "dll" + separator;

                    } else if (name.indexOf(".so") != -1) {

                        libLocation += "so" + separator;

                    }

                    libLocation += name;

                    InputStream lib2 = null;
                    FileOutputStream saida = null;

                    try {

                        if (debugEnabled) {
                            System.out.println("[DEBUG] Caminho lib: " + libLocation);
                            System.out.println("[DEBUG] Caminho destino: " + lib.getAbsolutePath());
                        }

                        // The resource is resolved against this class's classpath;
                        // getResourceAsStream yields null when it is absent.
                        lib2 = RepositorioLocator.class.getResourceAsStream(libLocation);
                        saida = new FileOutputStream(lib);

                        IOUtils.copy(lib2, saida);

                        IOUtils.closeQuietly(saida);
                        IOUtils.closeQuietly(lib2);

                        if (debugEnabled) {
                            System.out.println("[DEBUG] " + name + " copiado com sucesso.");
                        }

                    } catch (Throwable t) {

                        if (saida != null) {
                            IOUtils.closeQuietly(saida);
                        }
                        if (lib2 != null) {
                            IOUtils.closeQuietly(lib2);
                        }
                        t.printStackTrace();

                        // A partial file is removed so a later search does not find a truncated
                        // library; if deletion fails, removal is scheduled for JVM exit.
                        if (!lib.delete()) {
                            lib.deleteOnExit();
                        }

                        if (debugEnabled) {
                            System.out.println("[DEBUG] Erro ao copiar " + name + ": " + t.getMessage());
                        }

                    }

                }

                // Runs whether or not the copy succeeded, because copy errors are caught inside;
                // result therefore becomes true unless adding the temp directory throws.
                addTmpDirToLibraryPath();

                result = true;

            } catch (Exception e) {
                result = false;
            }

        }

        return result;
    }

    /**
     * Repeats the search of ensureNativeLibrary without copying, but counts a directory as a hit
     * when the file exists or reports a nonzero length, and returns that outcome.
     */
    private static boolean isNativeLibraryOnPath(String libraryName) {

        final String libName = libraryName;
        final String libPath = System.getProperty(libraryPathProperty);

        final String tmpDir = SystemUtils.JAVA_IO_TMPDIR + SystemUtils.PATH_SEPARATOR;
        final String fullPath = (tmpDir + libPath);
        final String[] pathDirs = fullPath.split(SystemUtils.PATH_SEPARATOR);

        boolean found = false;

        for (String dir : pathDirs) {

            File libFile = new File(dir, libName);
            if (libFile.exists() || (libFile.length() > 0)) {

                if (debugEnabled) {
                    System.out.println("[DEBUG] A biblioteca nativa " + libName + " já existe na pasta " + dir + " do sistema operacional.");
                }

                found = true;
                break;
            }
        }

        if (!found) {

            if (debugEnabled) {
                System.out.println("[DEBUG] A biblioteca nativa não existe no path do sistema operacional: " + libName);
            }

        }

        return found;

    }

    private static void addTmpDirToLibraryPath() throws Exception {

        // Atualiza o java.library.path a partir do seu valor inicial:
        final String libPath = System.getProperty(libraryPathProperty);
        final String tmpDir = SystemUtils.JAVA_IO_TMPDIR;
        // Substring test: the temp directory is appended only if its text appears nowhere in
        // java.library.path, so repeated calls do not keep growing the property.
        if (libPath.indexOf(tmpDir) == -1) {

            String newLibPath = libPath;

            // With separator ":", "/usr/lib" becomes "/usr/lib:/tmp", while "/usr/lib:" only gets
            // "/tmp" appended.
            if (! (newLibPath.endsWith(SystemUtils.PATH_SEPARATOR)) ) {
                newLibPath += SystemUtils.PATH_SEPARATOR;
            }

            System.setProperty(libraryPathProperty, newLibPath + tmpDir);
            // Its body is empty, so the new value reaches only code that reads the property
            // itself, such as the searches in this class.
            resetSysPaths();
        }

    }

    /**
     * No JDK 17 o ClassLoader não tem mais o campo sys_paths: o java.library.path é lido na partida da JVM e não
     * se reconstitui em tempo de execução. Carregam as bibliotecas que já estão nele.
     */
    private static void resetSysPaths() {
    }

    /**
     * Copia a biblioteca do JAR para a pasta indicada
     */
    private static void copyNativeLibrary(String libName, String destDir) {

        // Copies from the same /resources/dll, /resources/so or /resources locations as
        // ensureNativeLibrary, but into destDir, and skips the copy when the file exists or
        // reports a nonzero length.
        final String name = libName;
        final File lib = new File(destDir, name);

        if (!(lib.exists() || (lib.length() > 0))) {

            final String separator = "/";
            final String basePath = separator + "resources" + separator;

            String libLocation = basePath;

            if (name.indexOf(".dll") != -1) {

                libLocation += "dll" + separator;

            } else if (name.indexOf(".so") != -1) {

                libLocation += "so" + separator;

            }

            libLocation += name;

            InputStream lib2 = null;
            FileOutputStream saida = null;

            try {

                if (debugEnabled) {
                    System.out.println("[DEBUG] Caminho lib: " + libLocation);
                    System.out.println("[DEBUG] Caminho destino: " + lib.getAbsolutePath());
                }

                lib2 = RepositorioLocator.class.getResourceAsStream(libLocation);
                saida = new FileOutputStream(lib);

                IOUtils.copy(lib2, saida);

                IOUtils.closeQuietly(saida);
                IOUtils.closeQuietly(lib2);

                if (debugEnabled) {
                    System.out.println("[DEBUG] " + name + " copiado com sucesso.");
                }

            } catch (Throwable t) {

                // Errors are printed and logged, not rethrown, so the caller cannot tell whether
                // the copy succeeded.
                t.printStackTrace();

                if (!lib.delete()) {
                    lib.deleteOnExit();
                }

                if (debugEnabled) {
                    System.out.println("[DEBUG] Erro ao copiar " + name + ": " + t.getMessage());
                }

            }

        }

    }

}
