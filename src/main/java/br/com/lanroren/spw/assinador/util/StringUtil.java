package br.com.lanroren.spw.assinador.util;

/** Os testes de texto vazio de br.com.lanroren.sider.util.StringUtil, no pacote que o assinador importa. */
public class StringUtil extends br.com.lanroren.sider.util.StringUtil {
}
