package br.com.seldetra.x509.repositorios.utils;

/**
 * Cópia e fechamento de fluxos usados pelos repositórios: os de commons-io.
 */
public class IOUtils extends org.apache.commons.io.IOUtils {
}
