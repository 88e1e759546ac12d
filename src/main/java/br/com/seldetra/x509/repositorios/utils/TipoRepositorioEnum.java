package br.com.seldetra.x509.repositorios.utils;

/**
 * Repositórios de certificados do sistema: pessoal, outras pessoas, autoridades intermediárias e raízes.
 */
public enum TipoRepositorioEnum {
	PESSOAL, OUTROS, AC, RAIZ
}
