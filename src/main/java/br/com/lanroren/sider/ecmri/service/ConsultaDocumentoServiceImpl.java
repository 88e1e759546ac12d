/*
 * Loads the latest version of a document with plain JDBC on the connection of the current
 * Hibernate session. The first result row is mapped into a VersaoDocDTO holding an original-file
 * ArquivoDTO and a PDF ArquivoDTO. The PDF one falls back to the original when the row has no PDF
 * file code. Any failure is wrapped in EcmException, and the result set, statement and connection
 * are closed in all cases.
 */
package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.sider.ecm.dto.ArquivoDTO;
import br.com.lanroren.sider.ecm.dto.VersaoDocDTO;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.spi.ConsultaDocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.hibernate.Session;

/**
 * Serviço de consulta do conteúdo dos documentos.
 * 
 */
public class ConsultaDocumentoServiceImpl extends EcmDefaultService implements ConsultaDocumentoManager {

	@Override
	public VersaoDocDTO findUltimaVersaoDocumentoDTO(Reference docRef)
			throws EcmException {

		// Stays null, and is returned as null, when the query finds no row.
		VersaoDocDTO versaoDTO = null;
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		Session session = getHibernatePersistenceProvider().getCurrentSession();

		try {
			con = session.connection();
			pstmt = con.prepareStatement(SQLFactory.getSQLUltimaVersaoDocumentoDTO());
			// The reference string must parse as a long. A NumberFormatException here is caught
			// below and wrapped like any other failure.
			pstmt.setLong(1, Long.valueOf(docRef.referenceGet()));
			rs = pstmt.executeQuery();

			// Only the first row is read; any further rows are ignored.
			if (rs.next()) {
				versaoDTO = new VersaoDocDTO();
				versaoDTO.setCdVerificacao(getString(rs, "cdVerificacao"));
				versaoDTO.setFlLiberado(isFlSim(getString(rs, "flLiberado")));
				versaoDTO.setCdDocumento(getLong(rs, "cdDocumento"));
				versaoDTO.setNmDocumento(getString(rs, "nmDocumento"));
				versaoDTO.setFlPublicado(isFlSim(getString(rs, "flPublicado")));
				versaoDTO.setDtVersao(getDate(rs, "dtVersao"));
				versaoDTO.setFlStatusConversao(getString(rs, "flStatusConversao"));

				String vlExtensao = getString(rs, "vlExtensao");

				// The comparison is case-sensitive. Exactly "pdf" is always convertible, while
				// "PDF" falls through to the flConvertePDF column.
				if ("pdf".equals(vlExtensao)) {
					versaoDTO.setFlConversivel(true);
				} else {
					versaoDTO.setFlConversivel(isFlSim(getString(rs, "flConvertePDF")));
				}

				ArquivoDTO arquiDTO = new ArquivoDTO();
				arquiDTO.setCdArquivo(getLong(rs, "cdArquivo"));
				arquiDTO.setNmArquivo(getString(rs, "nmArquivo"));
				arquiDTO.setFlAssinado(isFlSim(getString(rs, "flAssinado")));
				arquiDTO.setVlTamanho(getLong(rs, "vlTamanho"));
				arquiDTO.setNuPaginas(getInteger(rs, "nuPaginasPDF"));
				arquiDTO.setVlExtensao(vlExtensao);
				// Any non-null value counts as segmented, so a stored 0 also yields true.
				arquiDTO.setFlSegmentado(getInteger(rs, "flSegmentado") != null);

				versaoDTO.setArquivoOriginal(arquiDTO);

				Long cdArquivoPDF = getLong(rs, "cdArquivo_PDF");

				if (cdArquivoPDF != null) {
					ArquivoDTO arquiPdfDTO = new ArquivoDTO();
					arquiPdfDTO.setCdArquivo(cdArquivoPDF);
					arquiPdfDTO.setNmArquivo(getString(rs, "nmArquivo_PDF"));
					arquiPdfDTO.setFlAssinado(isFlSim(getString(rs, "flAssinado_PDF")));
					arquiPdfDTO.setVlTamanho(getLong(rs, "vlTamanho_PDF"));
					arquiPdfDTO.setNuPaginas(getInteger(rs, "nuPaginasPDF_PDF"));
					arquiPdfDTO.setVlExtensao("pdf");
					arquiPdfDTO.setFlSegmentado(getInteger(rs, "flSegmentado_PDF") != null);

					versaoDTO.setArquivoPDF(arquiPdfDTO);
				} else {
					// With no separate PDF file, both properties point to the same object, so a
					// change made through one is visible through the other.
					versaoDTO.setArquivoPDF(arquiDTO);
				}
			}

		} catch (Exception e) {
			// The message is concatenated directly after the method name with no separator.
			throw new EcmException("Erro ao consultar findUltimaVersaoDocumentoDTO" + e.getMessage(), e);
		} finally {
			close(rs, pstmt, con);
		}

		return versaoDTO;
	}

	/**
	 * Returns true only for "S" or "s"; null, blank and every other value give false.
	 */
	private boolean isFlSim(String valor) {
		if (StringUtil.isNotNullOrBlank(valor) && "S".equalsIgnoreCase(valor)) {
			return true;
		}
		return false;
	}
}
