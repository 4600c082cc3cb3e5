/*
 * Command-line entry point that renders SVG input either to a PNG beside the source file or to one
 * merged PDF, using Batik for rendering and PDFBox for merging. main chooses the mode from
 * Arguments, prints only the result's file name, and reports any exception as a single "Error:"
 * line. In PDF mode each SVG is first rendered to its own numbered temporary PDF; these are merged
 * in input order and then deleted.
 */
package main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.batik.apps.rasterizer.DestinationType;
import org.apache.batik.apps.rasterizer.SVGConverter;
import org.apache.batik.transcoder.Transcoder;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.PNGTranscoder;
import org.apache.pdfbox.util.PDFMergerUtility;

public class Export 
{
	
	public static void main( String... args )
	{
		try
		{
			Arguments arguments = Arguments.createFrom( args );

			String export = arguments.doCreatePNG()
							? exportToPNG( arguments.getSVGFiles() )
							: createPDF( arguments.getSVGFiles(),
										 arguments.getExportFileName() );

			
			// Taking the later of the two separators handles both path styles; with neither
			// present, index is -1 and substring(0) keeps the whole string.
			int index = Math.max( export.lastIndexOf( "\\" ), 
								  export.lastIndexOf( "/" ) );
			System.out.println( "Result: " + export.substring( index + 1 ) );
		}
		catch( Exception ex )
		{
			System.out.println( "Error: " + ex.getClass().getName() + " -- " + ex.getMessage() );
		}
	}

	
	private static final String exportToPNG( String [] inputfiles ) 
	throws Exception
	{
		String inputfile = inputfiles[0];
		
		File svgfile = new File( inputfile );
		if( svgfile.exists() )
		{
			File dir = svgfile.getParentFile();
			if( dir == null || !dir.isDirectory() )
			{
				throw new Exception( "Input file '" + inputfile + "' must be inside a directory!" );
			}
				
			String filename = svgfile.getName();
			int extensionIdx = filename.lastIndexOf( "." );
			// Only the last extension is cut, so "a.b.svg" becomes "a.b.png".
			if( extensionIdx > -1 )
			{
				filename = filename.substring( 0, extensionIdx );
			}
			String pngfile = dir.getAbsolutePath() + "/" + filename + ".png";
				
			createPNG( inputfile, pngfile );
			
			return pngfile;
		}
		else
		{
			throw new Exception( "Input file '" + inputfile + "' does not exist!" );
		}
			
	}
	
	
	private static final void createPNG( String inputfile, String outputfile )
	throws Exception
	{
		Transcoder transcoder = new PNGTranscoder();
		// Try-with-resources closes both streams even when transcoding fails.
		try( FileInputStream in = new FileInputStream( new File( inputfile ) );
			 FileOutputStream out = new FileOutputStream( new File( outputfile ) ) )
		{
			transcoder.transcode( new TranscoderInput( in ), new TranscoderOutput( out ) );
		}
	}
	
	
	private static final String createPDF( String[] svgFiles, String pdfFileName ) 
		throws Exception 
	{
		
		if( (svgFiles == null) || (svgFiles.length == 0) )
		{
			throw new IOException( "No svg data provided. Cannot print." );
		}
		
		pdfFileName = getValidated( pdfFileName );
		int counter = 1;
		
		PDFMergerUtility merger = new PDFMergerUtility();
		ArrayList<String> tmpFiles = new ArrayList<String>();
		
		for( String svgFileName : svgFiles )
		{
			// With base "/d/a" the temporary files are "/d/a_1.pdf", "/d/a_2.pdf" and so on,
			// placed beside the base name.
			String fileName = pdfFileName + "_" + (counter++) + ".pdf";
			convertToPDF(svgFileName, fileName);

			merger.addSource( fileName );
			tmpFiles.add( fileName );
		}
		
		merger.setDestinationFileName( pdfFileName + ".pdf" );
		// The merge reads the temporary files, so they are deleted only after it finishes.
		merger.mergeDocuments(); 
		
		for( String file : tmpFiles )
		{
			new File( file ).delete();
		}
		
		return new File( pdfFileName + ".pdf" ).getAbsolutePath();
	}
	
	private static final String getValidated( String pdfFileName )
	{
		if( pdfFileName == null )
		{
			pdfFileName = "print";
		}
		
		int cutIndex = pdfFileName.lastIndexOf( "." );
		// Requiring cutIndex > 0 keeps a name that starts with its only dot intact; "/d/a.svg"
		// becomes "/d/a".
		if( cutIndex > 0 )
		{
			pdfFileName = pdfFileName.substring( 0, cutIndex );
		}
		
		return pdfFileName;
	}
	
	
	private static final String convertToPDF( String svgFile,
		                                      String pdfFileName ) 
	throws Exception
	{
		File pdf = new File( pdfFileName );

		SVGConverter converter = new SVGConverter();
		converter.setDestinationType( DestinationType.PDF );
		converter.setSources( new String[]{ svgFile } );
		converter.setDst( pdf );
		converter.execute();

		return pdf.getAbsolutePath();
	}	
}
