/*
 * Parses the two command-line arguments into either one SVG path for PNG output, or a sorted list
 * of SVG/SVGZ files from a directory plus a base export name for PDF output. The private
 * constructor makes createFrom the only way to get an instance, and parse throws on anything
 * except a "-png" or "-pdf" flag followed by one path, so the getters are only reached on a filled
 * instance.
 */
package main;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Arguments 
{
	private String [] svgFiles;
	private String exportFile;
	private boolean doPNG;
	
	public static final Arguments createFrom(String... args)  
		throws Exception
	{
		Arguments instance = new Arguments();
		instance.parse(args);
		return instance;
	}

	
	private Arguments()
	{
		doPNG = false;
	}
	
	private void parse(String... args) 
	throws Exception
	{
		if( (args != null) && (args.length == 2) )
		{
			if( args[0].equals( "-png" ) )
			{
				setupPNG( args[1] );
				return;
			}
			else if( args[0].equals( "-pdf" ) )
			{
				setupPDF( args[1] );
				return;
			}
		}
		
		throw new Exception( "Wrong arguments! Expected -[png|pdf] and file or directory name..." );
	}
	
	
	private final void setupPNG( String svg )
	{
		doPNG = true;
		
		// The path is not checked here; Export verifies that it exists.
		svgFiles = new String[1];
		svgFiles[0] = svg;
	}
	
	
	private final void setupPDF( String svgdir )
	throws Exception
	{
		doPNG = false;
		
		File dir = getDirectoryFrom( svgdir );
		
		svgFiles = getSortedFiles( dir );
		
		// The export name is the first sorted file's absolute path, whose extension Export strips
		// later; "print" is used when the directory holds no SVG files.
		exportFile = ( (svgFiles != null) && (svgFiles.length > 0) )
					 ? svgFiles[0]
					 : "print";
	}

	
	private File getDirectoryFrom( String dirname )
		throws Exception
	{
		File dir = new File( dirname );
		
		if( ! dir.isDirectory() )
		{
			throw new Exception( "Passed argument is no directory!" );
		}
		
		return dir;
	}
	
	
	private String [] getSortedFiles( File dir )
	{

		File [] files = dir.listFiles();
		ArrayList<String> svgs = new ArrayList<String>();
		for( File file : files )
		{
			// The name is lowercased first, so "A.SVG" and "b.Svgz" both match the .svg or .svgz
			// pattern.
			if( (file.exists()) && (! file.isDirectory())
				&& file.getName().toLowerCase().matches( ".*\\.svgz?" ) )
			{
				svgs.add( file.getAbsolutePath() );
			}
		}
		
		// The sort is lexical on absolute paths, so page order follows file names, e.g.
		// "page10.svg" sorts before "page2.svg".
		Collections.sort( svgs );
		return svgs.toArray( new String[svgs.size()] );
	}

	
	
	public final String [] getSVGFiles()
	{
		return svgFiles;
	}

	
	public final String getExportFileName()
	{
		return exportFile;
	}

	
	
	public final boolean doCreatePNG()
	{
		return doPNG;
	}
	
	
}
