package br.com.lanroren.sider.ecm;

import br.com.lanroren.sider.util.PdfJoinerException;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Merges several PDFs into one in memory and can stamp a page number on each page. The numbering
 * runs on across all added documents, not per document.
 */
public class EcmPdfJoiner {

    /**
     * RIGHT_LEFT alternates sides: pages with an odd running count go right and even ones go left.
     */
    public enum Align {
        RIGHT, LEFT, RIGHT_LEFT;
    };

    private PdfCopyFields copy = null;
    /**
     * Running page count across every document stamped so far. It is never reset, so the second
     * document continues from where the first ended.
     */
    private Integer pageCount = 0;
    private boolean isOpen = false;
    private boolean addPageNumber = false;
    private String pageLabel = null;
    private String fontName = "Helvetica-Bold";	
    private int fontSize = 12;
    private int margin = 10;
    private Align align = Align.RIGHT;
    
    private ByteArrayOutputStream outStream;
    
    public EcmPdfJoiner() throws PdfJoinerException {
        open();
    }
    
    /**
     * Constrói o para incluir ou não o numero da pagina
     * @param addPageNumber
     * @throws PdfJoinerException 
     */
    public EcmPdfJoiner(boolean addPageNumber) throws PdfJoinerException {    	
    	// The no-arg constructor opens the output first; the flag only changes how later
    	// add(byte[]) calls behave.
    	this();
    	this.addPageNumber = addPageNumber;
    }
    
    /**
     * Constrói o para incluir ou não o numero da pagina
     * Define em qual lado da pagina a posição
     * @param addPageNumber
     * @param align
     * @throws PdfJoinerException
     */
    public EcmPdfJoiner(boolean addPageNumber, Align align) throws PdfJoinerException {
    	this(addPageNumber);
    	this.align = align;
    }
    
    /**
     * Retorna um array com o resultado da união dos pdfs
     * @return Pdf resultante da união
     * @throws PdfJoinerException 
     */
    public byte[] getJoinedPdfByteArray() throws PdfJoinerException {
        // Closing finishes the merged document, so any later add throws IllegalStateException.
        // Returns null only if the output stream was never created.
        if (outStream != null) {
            close();
            return outStream.toByteArray();
        }
        else
            return null;
    }
    
    /**
     * Adiciona um pdf ao pdf que será resultado da união.
     * @param pdfByteArray byte array com o conteudo do pdf a ser adicionado
     * @throws PdfJoinerException 
     */
    public void add(byte[] pdfByteArray) throws PdfJoinerException {
        add(pdfByteArray, addPageNumber);
    }
    
    /**
     * Adiciona um pdf ao pdf que será resultado da união e verifica se deve incluir o número da página.
     * @param pdfByteArray byte array com o conteudo do pdf a ser adicionado
     * @param addPageNumber indica se deve colocar o número da página
     * @throws PdfJoinerException 
     */
    public void add(byte[] pdfByteArray, boolean addPageNumber) throws PdfJoinerException {
        try {
        	// When numbering is on, the input is stamped first and the stamped bytes are read
        	// again. The method call is qualified with this because the parameter shares its name.
        	PdfReader reader = addPageNumber ? new PdfReader(this.addPageNumber(pdfByteArray)) : new PdfReader(pdfByteArray);
            if (isOpen) {
                copy.addDocument(reader);
            } else {
                // isOpen becomes false only in close(), which getJoinedPdfByteArray triggers; a
                // joiner cannot be reopened.
                throw new IllegalStateException("Não é possível adicionar PDFs após a chamada do método getJoinedPdfByteArray.");
            }
        } catch (DocumentException e1) {
            throw new PdfJoinerException(e1);
        } catch (IOException e) {
            // Any IOException, including one from reading the input, is reported as an invalid
            // PDF.
            throw new PdfJoinerException("Erro ao ler PDF, certifique-se de que este é um PDF válido.", e);
        }
    }
        
    /**
     * Adiciona numero de pagina ao pdf 
     * @param pdfByteArray byte array com o conteudo do pdf a ser adicionado o numero da pagina
     * @return byte array como o resultado 
     * @throws IOException 
     * @throws DocumentException 
     */
    private byte[] addPageNumber(byte[] pdfByteArray) throws IOException, DocumentException{
    	// Returns a copy of the input with a label drawn over each page; it also advances the
    	// shared pageCount.
    	PdfReader reader = new PdfReader(pdfByteArray);
    	 	   
        int pages = reader.getNumberOfPages();
        Rectangle rectangle;
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PdfStamper stamp = new PdfStamper(reader, baos);
        
        // CP1252 encoding with the font embedded. fontName must name a font that BaseFont can
        // create, or a DocumentException or IOException is thrown.
        BaseFont baseFont = BaseFont.createFont(getFontName(), BaseFont.CP1252, BaseFont.EMBEDDED);

        for (int i = 1; i <= pages; i++) {
        	rectangle = reader.getPageSize(i);
    	
    		pageCount++;
    	    // With label "Página" set, setPageLabel stores "Página " with a trailing space, so
    	    // page 3 becomes "Página 3". Without a label, only "3" is drawn.
    	    String pageDesc = getPageLabel() != null ? getPageLabel().concat(pageCount.toString()) : pageCount.toString();
    		            
            PdfContentByte over = stamp.getOverContent(i);
            over.beginText();
            over.setFontAndSize(baseFont, getFontSize());
            over.setTextMatrix(30, 30);
            
            Align align = this.align;
            // RIGHT_LEFT is resolved to a single side here, so pageAlign only ever receives RIGHT
            // or LEFT.
            if (align.equals(Align.RIGHT_LEFT))
            	align = (pageCount % 2 == 0 ? Align.LEFT : Align.RIGHT);
            
            pageAlign(over, rectangle, pageDesc, align);
            
            over.endText();
        }
        
        // The stamper must be closed before reading baos, or the stamped output is incomplete.
        stamp.close();
        baos.close();
        
        return baos.toByteArray();	
    }

    
    /**
     * Abre o processo de união
     * @throws PdfJoinerException 
     */
    private void open() throws PdfJoinerException {
        try {
            outStream = new ByteArrayOutputStream();
            // Pages added later are appended to outStream in the order of the add calls.
            copy = new PdfCopyFields(outStream);
            isOpen = true;
        }
        catch (Exception e) {
            throw new PdfJoinerException("Não foi possivel abrir o documento", e);
        }
    }
    
    /**
     * Encerra o PDF resultado da união
     * @throws PdfJoinerException
     */
    private void close() throws PdfJoinerException {
        try {
            copy.close();
            outStream.close();
            this.isOpen = false;
        }
        catch (Exception e) {
            throw new PdfJoinerException(e);
        }
    }
    
    /**
     * Aplica presets do alinhamento na posição do número
     * @param over
     * @param rectangle
     * @param pageDesc
     * @param align
     */
    private void pageAlign(PdfContentByte over, Rectangle rectangle, String pageDesc, Align align) {
    	// RIGHT is measured from the page's right and bottom edges: on a 595x842 page with margin
    	// 10, the text ends at x=585, y=10. LEFT uses the absolute point (margin, margin), not
    	// offsets from the page box. Any other value draws nothing.
    	if (align.equals(Align.RIGHT))
    		over.showTextAligned(PdfContentByte.ALIGN_RIGHT, pageDesc, rectangle.getRight() - margin, rectangle.getBottom() + margin, 0);
    	else if (align.equals(Align.LEFT))
    		over.showTextAligned(PdfContentByte.ALIGN_LEFT, pageDesc, margin, margin, 0);
    }
    
	public String getPageLabel() {
		return pageLabel;
	}

	public void setPageLabel(String pageLabel) {
		// Adds a separator space so the number does not touch the label. Null clears the label.
		if (pageLabel != null)
			pageLabel += " ";
		this.pageLabel = pageLabel;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public int getMargin() {
		return margin;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public Align getAlign() {
		return align;
	}

	public void setAlign(Align align) {
		this.align = align;
	}
	
    
}
