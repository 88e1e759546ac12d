/*
 * Pairs each PosicaoTarja constant with the PosicaoVertical of the same name, and getPosicaoTarja
 * returns that paired value, so callers can turn one enum into the other without a switch.
 */
package br.com.lanroren.sider.ecm;

import br.com.lanroren.sider.pdfutils.MarcadorDocumento.PosicaoVertical;

public class SiderEcmEnum {

    public static enum PosicaoTarja {
        CABECALHO(PosicaoVertical.CABECALHO), 
        RODAPE(PosicaoVertical.RODAPE),
        ESQUERDA(PosicaoVertical.ESQUERDA),
        DIREITA(PosicaoVertical.DIREITA);
        
        private PosicaoVertical posicaoTarja;
        
        private PosicaoTarja(PosicaoVertical posicaoTarja) {
            this.posicaoTarja = posicaoTarja;
        }
        
        public PosicaoVertical getPosicaoTarja() {
            return this.posicaoTarja;
        }
    }
}
