/*
 * Converts uploaded documents to PDF bytes and converts images between formats. converteParaPdf
 * chooses a route from the last three letters of the file name. RTF is rendered through the jfo
 * importer after three text rewrites: merge fields, header margin and line spacing. JPG and GIF
 * become one fitted page, and each TIFF page gets its own page. PDF passes through unchanged, and
 * any other type yields a placeholder page naming the document. The image helpers decode the first
 * image with an ImageIO reader and re-encode it with a writer, each found by suffix or format
 * name.
 */
package br.com.lanroren.oo.util;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.lowagie.text.pdf.codec.TiffImage;

import de.northbit.jfo.importer.FontMapper;
import de.northbit.jfo.importer.ImportParameters;
import de.northbit.jfo.renderer.OutputFormat;
import de.northbit.jfo.renderer.Renderer;
import de.northbit.jfo.renderer.RendererFactory;
import de.northbit.jfo.rtf.RTFImporter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

public class OOUtil {
        
	public static byte[] fileParaBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
	
	/**
	 * A relative nomeArquivo resolves against the working directory, and an existing file there is
	 * overwritten.
	 */
	public static File bytesParaFile(byte[] bytes, String nomeArquivo) throws IOException, FileNotFoundException {
		File file = new File(nomeArquivo);
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(bytes);
		fos.flush();
		fos.close();
		return file;
	}
	
	/**
	 * Routing uses only the last three characters, so the name must have at least three or
	 * substring throws. For example, "laudo.TIF" gives "TIF" and goes to tiffToPdf, while
	 * "foto.jpeg" gives "peg" and gets the placeholder page.
	 */
	public static byte[] converteParaPdf(byte[] bytes, String nomeArquivo) throws Exception {
		String extensao = nomeArquivo.substring(nomeArquivo.length()-3);
		if (!extensao.equalsIgnoreCase("rtf") && !extensao.equalsIgnoreCase("jpg") && !extensao.equalsIgnoreCase("pdf") && !extensao.equalsIgnoreCase("gif") && !extensao.equalsIgnoreCase("tif")) {
			return compoePaginaVazia(nomeArquivo);
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (extensao.equalsIgnoreCase("rtf")) {
			rtfToPdf(bytes, baos);
			return baos.toByteArray();
		} else if ( (extensao.equalsIgnoreCase("jpg") || extensao.equalsIgnoreCase("gif")) ) {
			return jpgToPdf(bytes);
		} else if ( extensao.equalsIgnoreCase("PDF") ) {
			return bytes;
		} else if ( extensao.equalsIgnoreCase("TIF") ) {
			return tiffToPdf(bytes);
		}
		return null;
	}
	
	/**
	 * Builds a single default-size page: a 90pt blank paragraph as a top spacer, a centered bold
	 * 25pt heading, a 40pt spacer, then the document name in centered bold 40pt.
	 */
	private static byte[] compoePaginaVazia(String nomeDocumento) throws Exception {
		Document doc = new Document();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The writer must be bound to the document before open so that the content lands in baos,
		// and the bytes are complete only after close.
		PdfWriter.getInstance(doc, baos);
		doc.open();
		doc.add(new Paragraph(" ", new Font(Font.HELVETICA, 90)));
		Paragraph p = new Paragraph("Espaço reservado para o documento ", new Font(Font.HELVETICA, 25, Font.BOLD));
		p.setAlignment(Element.ALIGN_CENTER);
		doc.add(p);
		doc.add(new Paragraph(" ", new Font(Font.HELVETICA, 40)));
		p = new Paragraph(nomeDocumento, new Font(Font.HELVETICA, 40, Font.BOLD));
		p.setAlignment(Element.ALIGN_CENTER);
		doc.add(p);
		doc.close();
		byte[] bytes = baos.toByteArray();
		return bytes;
	}
	
	private static void rtfToPdf(byte[] input, OutputStream bos) {
		String rtfContent = "";
		RTFImporter rtfi = new RTFImporter();
		rtfi.setParameters(getParams());
		OutputFormat format = OutputFormat.PDF;
		RendererFactory.instance().getAvailableRenderers();
		Renderer r = RendererFactory.instance().getRenderer(format);
		try {
			// ISO-8859-1 maps every byte to exactly one char, so re-encoding with it again yields
			// the original bytes except where the rewrites changed the text.
			rtfContent = new String(input, "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();//TODO tratar possível exception
		}
		// Merge fields are flattened first, then the header is measured to raise the top margin,
		// and finally bare line-spacing words get an explicit value.
		rtfContent = trataCampos(rtfContent);
		rtfContent = trataCabecalho(rtfContent);
		rtfContent = trataSobreposicao(rtfContent);
		try {
			// Import and render failures are rethrown unchecked, so callers of converteParaPdf see
			// them as runtime exceptions.
			de.northbit.jfo.Document doc = rtfi.importDocument(new ByteArrayInputStream(rtfContent.getBytes("ISO-8859-1")));
			doc.render(r, format, bos);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Font names matching each pattern, such as anything starting with Arial, are mapped to the
	 * named PDF font family.
	 */
	private static ImportParameters getParams() {
		ImportParameters imparams = new ImportParameters();
		FontMapper fm = new FontMapper();
		fm.register("Times*", "Times");
		fm.register("Arial*", "Helvetica");
		fm.register("Courier*", "Courier");
		fm.register("Verdana*", "Verdana");
		imparams.setFontMapper(fm);
		return imparams;
	}
	
	private static byte[] jpgToPdf(byte[] b) throws Exception {
		// Image.getInstance detects the format from the bytes, which is why GIF input can share
		// this route.
		Image imagem = Image.getInstance(b);
		return addImagemEmNovoPdf(imagem);
	}
	
	/**
	 * Uses landscape A4 only when the image is more than 1.35 times as wide as it is high and also
	 * wider than A4. It then shrinks the image to fit the area inside the 10pt margins and never
	 * enlarges it. For example, 1200×600 gets a landscape page with an 822×575 area, so the width
	 * becomes 822 and the height 600·822/1200 = 411.
	 */
	private static byte[] addImagemEmNovoPdf(Image image) throws DocumentException {
		Document doc = null;
		float largura = image.getWidth();
		float altura = image.getHeight();
		float larguraDoc = largura;
		float alturaDoc = altura;
		if (largura > altura * 1.35){
			if (largura > PageSize.A4.getWidth())
				doc = new Document(PageSize.A4.rotate());
			else
				doc = new Document();
		} else
			doc = new Document();
		doc.getPageSize().setBorder(0);
		doc.setMargins(10, 10, 10, 10);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PdfWriter.getInstance(doc, baos);
		doc.open();
		float paginaH = (doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin());
		float paginaV = (doc.getPageSize().getHeight() - doc.topMargin() - doc.bottomMargin());
		// Width pass: fit to the usable width, and if the height then still overflows, refit to
		// just under the usable height.
		if (largura > paginaH){
			larguraDoc = paginaH;
			alturaDoc = altura * larguraDoc / largura;
			if (alturaDoc > paginaV){
				alturaDoc = paginaV - 0.1F;
				larguraDoc = largura * alturaDoc / altura;
			}
			image.scaleAbsolute(larguraDoc, alturaDoc);
		}
		// Height pass for tall images. For example, 500×1000 on portrait A4 (575×822 usable) keeps
		// its width, then becomes 411×822.
		if (alturaDoc > paginaV){
			alturaDoc = paginaV;
			larguraDoc = largura * alturaDoc / altura;
			if (larguraDoc > paginaH){
				larguraDoc = paginaH - 0.1F;
				alturaDoc = altura * larguraDoc / largura;
			}
			image.scaleAbsolute(larguraDoc, alturaDoc);
		}
		doc.add(image);
		doc.close();
		byte[] bytes = baos.toByteArray();
		return bytes;

	}
	
	/**
	 * Each TIFF page is read and placed through addImagemNoDocumento, followed by newPage so that
	 * the next TIFF page starts fresh.
	 */
	private static byte[] tiffToPdf(byte[] tiff) throws Exception {
		Document document = new Document();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PdfWriter.getInstance(document, baos);
		document.open();
		RandomAccessFileOrArray ra = new RandomAccessFileOrArray(tiff);
		int comps = TiffImage.getNumberOfPages(ra);
		for (int c = 0; c < comps; ++c) {
			// TiffImage numbers pages from 1, hence c + 1.
			Image img = TiffImage.getTiffImage(ra, c + 1);
			addImagemNoDocumento(document,img);
			document.newPage();
		}
		ra.close();
		document.close();
		return baos.toByteArray();
	}
	
	/**
	 * Same fitting idea as addImagemEmNovoPdf, but with a 1.4 aspect threshold and without the
	 * nested refit. Both passes scale from the original size: 2000×1000 picks landscape, giving
	 * 822 wide by 411 high.
	 */
	private static void addImagemNoDocumento(Document doc, Image img) throws DocumentException {
		float largura = img.getWidth();
		float altura = img.getHeight();
		float larguraDoc = largura;
		float alturaDoc = altura;
		if ((largura > altura * 1.4) && (largura > PageSize.A4.getWidth())) 
			doc.setPageSize(PageSize.A4.rotate());
		else
			doc.setPageSize(new Rectangle(PageSize.A4));
		doc.getPageSize().setBorder(0);
		doc.setMargins(10, 10, 10, 10);
		doc.open();
		float paginaH = (doc.getPageSize().getWidth() - doc.leftMargin() - doc.rightMargin());
		float paginaV = (doc.getPageSize().getHeight() - doc.topMargin() - doc.bottomMargin());
		if (largura > paginaH){
			larguraDoc = paginaH;
			alturaDoc = altura * larguraDoc / largura;
			img.scaleAbsolute(larguraDoc, alturaDoc);
		}
		if (alturaDoc > paginaV){
			alturaDoc = paginaV;
			larguraDoc = largura * alturaDoc / altura;
			img.scaleAbsolute(larguraDoc, alturaDoc);
		}
		doc.add(img);
	}
	
	/**
	 * Replaces each MERGEFIELD field with the trimmed text that follows the first "}}" after its
	 * start, up to the next "}", and that closing brace is consumed too. Thus
	 * {\field{\*\fldinst{MERGEFIELD NOME}} Maria} becomes Maria. If a "{" appears before that "}",
	 * the field is left as it is.
	 */
	private static String trataCampos(String conteudoRTF) {
		int pos = 0, posLeitura = 0, j;
		String valorC;
		String ch;
		boolean substituirCampo;
		// Searching resumes one past the previous match, so a field left unchanged is not found
		// again.
		while ((pos = conteudoRTF.indexOf("{\\field{\\*\\fldinst{MERGEFIELD", pos+1)) != -1){
			substituirCampo = true;
			posLeitura = conteudoRTF.indexOf("}}", pos);
			j = 2;
			valorC = "";
			ch = conteudoRTF.substring(posLeitura + j, (posLeitura + j) + 1);
			while(true){
				if(!ch.matches("}")){
					if(ch.equals("{")){
						substituirCampo = false;
						break;
					}
					valorC += ch;
					j++;
					ch = conteudoRTF.substring(posLeitura + j, (posLeitura + j) + 1);
				}
				else
					break;
			}
			if(substituirCampo)
				conteudoRTF = conteudoRTF.substring(0, pos) + valorC.trim() + conteudoRTF.substring(posLeitura + j + 1);
		}
		return conteudoRTF;
	}
	
	/**
	 * Estimates the header height in twips, starting from 950 and adding 20 + N·10 for every \fsN
	 * inside the header group. If the estimate exceeds the \margt value, it replaces the first
	 * \margtN with it. For example, two \fs24 give 950 + 2·260 = 1470, which raises \margt1417 to
	 * \margt1470.
	 */
	private static String trataCabecalho(String conteudoRTF){
		String result = conteudoRTF;
	    String header = "{\\header{";
	    String header2 = "{\\header ";
	    int tamAproxCabec = 950, posHeader, nca, posLeitura, controle, j;
	    String ch, valorS;
	    posHeader = result.indexOf(header);
	    if(posHeader == -1)
	      posHeader = result.indexOf(header2);
	    if(posHeader != -1){
	      nca = 1;
	      // Both header markers are nine characters long, so scanning starts just past either one.
	      posLeitura = posHeader + header.length();
	      ch = "";
	      valorS = "";
	      // Depth counts braces and starts at 1 for the group just opened, and the scan ends when
	      // that group closes or after 30000 characters.
	      for(controle = 0; controle < 30000;controle++){
	        if(conteudoRTF.charAt(posLeitura) == '{')
	          nca++;
	        else
            if(conteudoRTF.charAt(posLeitura) == '}'){
              nca--;
              if(nca == 0)
                break;
            }
	        // A backslash, "fs" and a digit mark a font size, whose digits are collected from
	        // offset 3 onward.
	        if(conteudoRTF.substring(posLeitura, posLeitura + 4).matches("\\\\fs\\d")){
              j = 3;
              for(ch = conteudoRTF.substring(posLeitura + j,(posLeitura + j) + 1); ch.matches("\\d"); ch = conteudoRTF.substring(posLeitura + j,(posLeitura + j) + 1)){
                  valorS += ch;
                  j++;
              }
              tamAproxCabec += 20 + Integer.parseInt(valorS) * 10;
              valorS = "";
            }
	        posLeitura++;
	      }
	    }
	    posLeitura = conteudoRTF.indexOf("\\margt");
	    // The margin digits start six characters after the backslash of "\margt".
	    j = 6;
	    ch = "";
	    valorS = "";
	    for(ch = conteudoRTF.substring(posLeitura + j,(posLeitura + j) + 1); ch.matches("\\d"); ch = conteudoRTF.substring(posLeitura + j,(posLeitura + j) + 1)){
	      valorS += ch;
	      j++;
	    }
	    if(tamAproxCabec > Integer.parseInt(valorS)){
	      System.out.println("Corrigindo margem superior...");
	      result = conteudoRTF.replaceFirst("margt\\d+", "margt" + tamAproxCabec);
	    }
	    return result;
	}
	
	private static String trataSobreposicao(String conteudoRTF){
		// Gives the bare line-spacing control word "\sl\" an explicit zero parameter. The doubled
		// escapes are needed because the text passes through both Java string and regex escaping.
		return conteudoRTF.replaceAll("\\\\sl\\\\", "\\\\sl0\\\\");
	}
	
    public static byte[] convertBmpToJpg(byte[] inputImage) throws Exception
    {
       return convertImage("bmp", "jpg", inputImage);
    }

    public static byte[] convertImage(String suffixFrom, String suffixTo, byte[] inputImage) throws IOException, Exception
    {
       ByteArrayInputStream bais = new ByteArrayInputStream(inputImage);
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       convertImage(suffixFrom, suffixTo, bais, baos);
       return baos.toByteArray();
    } 

    /**
     * Only the first image in the input is decoded, and it is re-encoded with the writer's default
     * settings.
     */
    public static void convertImage(String suffixFrom, String suffixTo, InputStream inputStream, OutputStream outputStream)
          throws IOException, Exception   {

       BufferedImage bufferedImage = getBufferedImageFromStream(suffixFrom, inputStream);
       writeBufferedImageToStream(suffixTo, outputStream, bufferedImage);
    }

    public static BufferedImage getBufferedImageFromStream(String suffixFrom, InputStream inputStream) throws IOException
    {
       // Looks up a reader by file suffix first, then treats the same string as a format name, and
       // throws IOException when neither matches.
       Iterator iterReader = ImageIO.getImageReadersBySuffix(suffixFrom);
       ImageReader imageReader = null;

       if(iterReader.hasNext())
       {
          imageReader = (ImageReader)iterReader.next();
       }
       else
       {
          iterReader = ImageIO.getImageReadersByFormatName(suffixFrom);

          if(iterReader.hasNext())
             imageReader = (ImageReader)iterReader.next();
          else
             throw new IOException("Não existe ImageReader associado ao sufixo "+ suffixFrom);
       }

       ImageInputStream iis = ImageIO.createImageInputStream(inputStream);
       imageReader.setInput(iis);
       BufferedImage bufferedImage;
       // The finally block disposes the reader and closes the image stream even when decoding
       // fails.
       try {
          bufferedImage = imageReader.read(0);
       } finally {
          imageReader.dispose();
          iis.close();
       }
       bufferedImage.flush();
       return bufferedImage;
    }


    public static void writeBufferedImageToStream(String suffixTo, OutputStream outputStream, BufferedImage bufferedImage)
              throws Exception
    {
       // Writer lookup uses the same suffix-then-format-name fallback, failing with a plain
       // Exception.
       Iterator iterWriter = ImageIO.getImageWritersBySuffix(suffixTo);
       ImageWriter imageWriter = null;

       if(iterWriter.hasNext())
       {
          imageWriter = (ImageWriter)iterWriter.next();
       }
       else
       {
          iterWriter = ImageIO.getImageWritersByFormatName(suffixTo);

          if(iterWriter.hasNext())
             imageWriter = (ImageWriter)iterWriter.next();
          else
             throw new Exception("Não existe ImageWriter suffixFrom ao sufixo "+ suffixTo);
       }

       ImageOutputStream ios = ImageIO.createImageOutputStream(outputStream);
       imageWriter.setOutput(ios);
       imageWriter.write(bufferedImage);
       // Fechar grava o cache no outputStream (que fica aberto) e apaga o arquivo de cache.
       ios.close();
    } 
    
}
