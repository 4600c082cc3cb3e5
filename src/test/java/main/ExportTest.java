/*
 * Tests Export.main as a command-line tool by checking the single line it prints and the files it
 * writes into a JUnit temporary folder. The svg helper writes a red-filled rectangle SVG of a
 * given pixel size, and run captures standard output around each call to main.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ExportTest 
{
	@TempDir
	Path tmp;
	
	private static String run( String... args )
	{
		PrintStream original = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once, so the captured text is complete
		// when main returns.
		System.setOut( new PrintStream( buffer, true ) );
		try
		{
			Export.main( args );
		}
		finally
		{
			// Restoring in finally keeps later output off the buffer even when main throws.
			System.setOut( original );
		}
		// Trimming drops the trailing line break, so a test can compare against the bare message.
		return buffer.toString().trim();
	}
	
	private File svg( String name, int width, int height ) throws Exception
	{
		return Files.writeString( tmp.resolve( name ),
			"<svg xmlns='http://www.w3.org/2000/svg' width='" + width + "' height='" + height + "'>"
			+ "<rect width='" + width + "' height='" + height + "' fill='red'/></svg>" ).toFile();
	}
	
	@Test
	public void pngJobWritesImageBesideSvg() throws Exception
	{
		File input = svg( "x.svg", 40, 30 );
		
		assertEquals( "Result: x.png", run( "-png", input.getPath() ) );
		
		BufferedImage image = ImageIO.read( tmp.resolve( "x.png" ).toFile() );
		assertEquals( 40, image.getWidth() );
		assertEquals( 30, image.getHeight() );
	}
	
	@Test
	public void pdfJobMergesFolderInNameOrder() throws Exception
	{
		svg( "b.svg", 200, 100 );
		// Written after b.svg, so a.pdf as the name and as the first page shows ordering by file
		// name rather than by creation order.
		svg( "a.svg", 120, 160 );
		
		assertEquals( "Result: a.pdf", run( "-pdf", tmp.toString() ) );
		// a second run must skip the a.pdf written by the first
		assertEquals( "Result: a.pdf", run( "-pdf", tmp.toString() ) );
		
		assertFalse( tmp.resolve( "a_1.pdf" ).toFile().exists() );
		assertFalse( tmp.resolve( "a_2.pdf" ).toFile().exists() );
		try( PDDocument pdf = PDDocument.load( tmp.resolve( "a.pdf" ).toFile() ) )
		{
			List<?> pages = pdf.getDocumentCatalog().getAllPages();
			assertEquals( 2, pages.size() );
			// 96 dpi pixels become 72 dpi points
			assertEquals( 90, ((PDPage) pages.get( 0 )).getMediaBox().getWidth(), 0.5 );
			// 160 px times 72/96 gives 120 pt.
			assertEquals( 120, ((PDPage) pages.get( 0 )).getMediaBox().getHeight(), 0.5 );
			// The second page comes from b.svg: 200 px times 0.75 gives 150 pt.
			assertEquals( 150, ((PDPage) pages.get( 1 )).getMediaBox().getWidth(), 0.5 );
		}
	}
	
	@Test
	public void badInputPrintsError() throws Exception
	{
		String wrong = "Error: java.lang.Exception -- Wrong arguments! Expected -[png|pdf] and file or directory name...";
		assertEquals( wrong, run() );
		// An unknown format flag gives the same message as no arguments at all.
		assertEquals( wrong, run( "-jpg", tmp.toString() ) );
		
		File file = svg( "x.svg", 10, 10 );
		assertEquals( "Error: java.lang.Exception -- Passed argument is no directory!",
					  run( "-pdf", file.getPath() ) );
		
		File empty = tmp.resolve( "empty" ).toFile();
		// A directory that holds no SVG files gets the IOException message.
		empty.mkdir();
		assertEquals( "Error: java.io.IOException -- No svg data provided. Cannot print.",
					  run( "-pdf", empty.getPath() ) );
		
		String missing = tmp.resolve( "missing.svg" ).toString();
		assertEquals( "Error: java.lang.Exception -- Input file '" + missing + "' does not exist!",
					  run( "-png", missing ) );
	}
}
