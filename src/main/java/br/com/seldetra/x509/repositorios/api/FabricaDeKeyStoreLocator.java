/*
 * Picks a KeyStoreLocator implementation for the running platform. It first checks the Java
 * version value from SystemUtils, then loads the Windows implementation by class name through
 * reflection and rejects every other operating system. A static initializer reads the debug
 * property once at class load, and each failure path prints a debug line before throwing.
 */
package br.com.seldetra.x509.repositorios.api;

import br.com.seldetra.x509.repositorios.excecoes.ExcecaoInstanciandoRepositorio;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoSistemaOperacionalNaoSuportado;
import br.com.seldetra.x509.repositorios.utils.SystemUtils;

/**
 * Fábrica de KeyStoreLocator.
 *
 */
public class FabricaDeKeyStoreLocator {

    private static String debugProperty = System.getProperty("br.com.seldetra.debug");

    private static boolean debugEnabled = false;

    static {
        // Debug output turns on when the property contains "x509" or "all" anywhere, so "net,x509"
        // enables it; an absent property leaves it off.
        if (debugProperty != null) {
            debugEnabled = debugProperty.indexOf("x509") != -1;
            if (!debugEnabled) {
                debugEnabled = debugProperty.indexOf("all") != -1;
            }
        }
    }
    
    /**
     * Cria um {@link KeyStoreLocator} baseado na plataforma.
     * 
     * @return KeyStoreLocator
     * @throws ExcecaoSistemaOperacionalNaoSuportado
     */
    public static KeyStoreLocator getKeyStoreLocator() throws ExcecaoSistemaOperacionalNaoSuportado {

        KeyStoreLocator keyStoreLocator = null;

        // Verifica se está usando uma versão suportada do Java.
        if (SystemUtils.JAVA_VERSION_INT < 150) {
            // A version value of 149 is rejected and 150 passes; since this runs first, an old
            // runtime on any system gets this exception, not the unsupported-platform one.
            String mensagemErro = "Versão do Java menor que a suportada.";

            if (debugEnabled) {
                System.out.println("[DEBUG] " + mensagemErro);
            }

            throw new ExcecaoInstanciandoRepositorio(mensagemErro);
        }

        if (SystemUtils.IS_OS_WINDOWS) {
            try {
                // newInstance calls the class's no-argument constructor.
                keyStoreLocator = (KeyStoreLocator) Class.forName("br.com.seldetra.x509.repositorios.windows.MicrosoftApiKeyStore").newInstance();
            } catch (ClassNotFoundException e1) {

                if (debugEnabled) {
                    System.out.println("[DEBUG] Erro ao carregar o MicrosoftApiKeyStore!");
                }
                // All three reflection failures end in the same exception and message, with no
                // cause attached.
                throw new ExcecaoInstanciandoRepositorio("Erro ao carregar o MicrosoftApiKeyStore!");

            } catch (InstantiationException e2) {

                if (debugEnabled) {
                    System.out.println("[DEBUG] Erro ao carregar o MicrosoftApiKeyStore!");
                }
                throw new ExcecaoInstanciandoRepositorio("Erro ao carregar o MicrosoftApiKeyStore!");

            } catch (IllegalAccessException e3) {

                if (debugEnabled) {
                    System.out.println("[DEBUG] Erro ao carregar o MicrosoftApiKeyStore!");
                }
                throw new ExcecaoInstanciandoRepositorio("Erro ao carregar o MicrosoftApiKeyStore!");

            }
        } else {
            throw new ExcecaoSistemaOperacionalNaoSuportado();
        }

        // Reaching this line means the instance was created and cast, so the result is not null.
        return keyStoreLocator;
    }
}
