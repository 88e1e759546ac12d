package br.com.seldetra.x509.repositorios.utils;

/**
 * Propriedades do sistema usadas pelos repositórios: as de commons-lang.
 */
public class SystemUtils extends org.apache.commons.lang.SystemUtils {
}
