package br.com.lanroren.spw.assinador;

import br.com.lanroren.spw.assinador.commons.xml.XMLSigner;
import br.com.lanroren.spw.assinador.commons.xml.XMLVerifier;
import br.com.lanroren.spw.assinador.dto.FormularioDTO;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

//                     *** Para testar a assinatura e verificação XML ***
//
//   1. Crie um XML qualquer (pode ser criado usando o xmlencoder do FormularioDTO) e o salve no caminho abaixo
//   2. Execute esse código para realizar a assinatura -> testar o método XMLSigner.signXML( byte[] xml, String nome )
//   3. Verifique o arquivo XML gerado no caminho abaixo
//   4. Execute esse código para verificar a assinatura -> testar o método XMLVerifier.verifyXML( byte[] xmlAssinado )

public class TesteAssinaturaXML {

	public static void main(String[] args) {
		FileOutputStream out = null;
		try {
			boolean flAssinar = true; //coloque true para assinar e false para verificar 
			
			if ( flAssinar ){
				FormularioDTO formulario = new FormularioDTO();
				formulario.setTitle("Formulário de Solicitação de Licença-Prêmio");
				formulario.addCampo("Nome",  "João José da Silva");
				formulario.addCampo("Idade", "29");
				formulario.addCampo("Nascimento", "01/01/1980");
				
				FormularioDTO subform1 = new FormularioDTO();
				subform1.setTitle("Detalhes da Solicitação");
				subform1.addCampo("Período", "01/01/2000 a 31/12/2002");
				subform1.addCampo("Observação da solicitação", "Alguma observação.");
				
				formulario.addSubformulario(subform1);
				
				subform1 = new FormularioDTO();
				subform1.setTitle("Detalhes da Solicitação2222");
				subform1.addCampo("Período22", "01/01/2000 a 31/12/2002");
				subform1.addCampo("Observação da solicitação22", "Alguma observação.");
				
				formulario.addSubformulario(subform1);
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				XMLEncoder encoder = new XMLEncoder(baos);
				encoder.writeObject(formulario);
				encoder.close();
				byte[] xmlBytes =  baos.toByteArray();
				
				//salva arquivo original
				out = new FileOutputStream(new File("c:\\temp\\teste.xml"));
				out.write(xmlBytes);
				out.close();
				
				//verifica original
				System.out.println(XMLVerifier.verifyXML(xmlBytes));
				
				//assinatura
				byte[] assinado = XMLSigner.signXML(xmlBytes, "Fulano de Tal");
			
				out = new FileOutputStream(new File("c:\\temp\\teste_assinado.xml"));
				out.write(assinado);
				
				out.close();
				
				//verifica assinado
				System.out.println(XMLVerifier.verifyXML(assinado));
			}
			
			if ( !flAssinar ){
				//verifica assinado
				byte[] assinado = getFileBytes("c:\\temp\\teste_assinado.xml");
				System.out.println(XMLVerifier.verifyXML(assinado));				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//Converte um arquivo em bytes
	private static byte[] getFileBytes(String filename) throws IOException {
		InputStream is = null;
		
		try {
			File file = new File(filename);
	
			is = new FileInputStream(file);
			
			long length = file.length();
	
			if (length > Integer.MAX_VALUE) {
				// File is too large
				throw new IOException("Arquivo muito grande.");
			}
	
			byte[] bytes = new byte[(int) length];
	
			int offset = 0;
			int numRead = 0;
	
			while ( ( offset  < bytes.length ) && ( ( numRead = is.read(bytes, offset, bytes.length - offset) ) >= 0) )
				offset += numRead;
	
			if (offset < bytes.length)
				throw new IOException("Não conseguiu carregar o arquivo completamente.");
			
			return bytes;
			
		} finally {
			if (is != null)
				try { is.close(); } catch (Exception cloex){}
		}
	}

}
