/*
 * Contract with a single lookup that takes a document Reference and returns a VersaoDocDTO, or
 * throws EcmException.
 */
package br.com.lanroren.sider.ecm.spi;

import br.com.lanroren.sider.ecm.dto.VersaoDocDTO;
import br.com.lanroren.sider.ecm.exception.EcmException;

public interface ConsultaDocumentoManager {
    VersaoDocDTO findUltimaVersaoDocumentoDTO(final Reference documentoReference) throws EcmException;
}
