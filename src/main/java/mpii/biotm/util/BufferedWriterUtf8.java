package mpii.biotm.util;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class ensures all text is encoded as UTF8.
 * 
 */
public class BufferedWriterUtf8
{
	//////////////////////////////////////////////////////////////////////////////
	// Public static final members
	//////////////////////////////////////////////////////////////////////////////
	public static final String FILENAME = "filename";
	public static final String TEXT_STRING = "text_string";
	/**
	 * Mode values are matched with equals.
	 */
	public static final String APPEND = "append";
	public static final String OVERWRITE = "overwrite";
	
	//////////////////////////////////////////////////////////////////////////////
	// Protected static final members
	//////////////////////////////////////////////////////////////////////////////
	protected static final Logger logger =
		Logger.getLogger(BufferedWriterUtf8.class);
	
	//////////////////////////////////////////////////////////////////////////////
	// Private members
	//////////////////////////////////////////////////////////////////////////////
	private BufferedWriter bw = null;
	private ByteArrayOutputStream baos = null;
	private FileOutputStream fos = null;
	private OutputStreamWriter osw = null;
	private String outputType = "";
	
	//////////////////////////////////////////////////////////////////////////////
	// Public methods
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor; default mode is OVERWRITE
	 * 
	 * @param filename name of file to output to
	 * @param type type of output stream; must be FILENAME
	 * @throws IOException if UTF8 is not supported
	 */
	public BufferedWriterUtf8(String filename, String type)
		throws IOException
	{
		// Defaults to OVERWRITE, so an existing file is truncated.
		this(filename, type, OVERWRITE);
	}

	/**
	 * Constructor
	 * 
	 * @param filename name of file to output to
	 * @param type type of output stream; must be FILENAME
	 * @param inputAppendType whether to append or overwrite the output stream
	 * @throws IOException if UTF8 is not supported
	 */
	public BufferedWriterUtf8(String filename, String type, String inputAppendType)
		throws IOException
	{
		if (type.equals(FILENAME)) {
			// Any value other than APPEND, including an unrecognised string, truncates the file.
			if (inputAppendType.equals(APPEND)) {
				fos = new FileOutputStream(filename, true);
			} else {
				fos = new FileOutputStream(filename, false);
			}
			osw = new OutputStreamWriter(fos, "UTF8");
			bw = new BufferedWriter(osw);
			outputType = FILENAME;
		} else {
			// A wrong type is only logged, not thrown; bw stays null, so write, flush and close
			// then throw NullPointerException.
			logger.error("Mismatch of using a filename with string stream output type");
		}
	}

	/**
	 * Constructor
	 * 
	 * @param type type of output stream; must be TEXT_STRING
	 * @throws UnsupportedEncodingException if UTF8 is not supported
	 */
	public BufferedWriterUtf8(String type)
		throws UnsupportedEncodingException
	{
		// With any type but TEXT_STRING, bw stays null and later calls throw NullPointerException.
		if (type.equals(TEXT_STRING)) {
			baos = new ByteArrayOutputStream();
			osw = new OutputStreamWriter(baos, "UTF8");
			bw = new BufferedWriter(osw);
			outputType = TEXT_STRING;
		} else {
			logger.error("File output type indicated without a filename; use a different constructor");
		}
	}

	/**
	 * Close the buffered writer
	 * 
	 * @throws IOException if close operation fails
	 */
	public void close()
		throws IOException
	{
		// Closing bw flushes buffered text and closes osw and the underlying stream; the closes
		// that follow repeat on already closed streams. Text not flushed or closed may never reach
		// the file.
		bw.close();
		osw.close();
		if (outputType.equals(FILENAME)) {
			fos.close();
		} else if (outputType.equals(TEXT_STRING)) {
			baos.close();
		}
	}

	/**
	 * Flush the buffered writer
	 * 
	 * @throws IOException if flush operation fails
	 */
	public void flush()
		throws IOException
	{
		// Pushes buffered characters through osw to the stream without closing it.
		bw.flush();
	}

	/**
	 * Returns the text written so far to a TEXT_STRING writer
	 * 
	 * @return the text written so far
	 * @throws IOException if flush operation fails
	 */
	public String getTextString()
		throws IOException
	{
		bw.flush();
		return baos.toString("UTF8");
	}

	/**
	 * Write input string to buffered writer
	 * 
	 * @param inputString input string
	 * @throws IOException if write operation fails
	 */
	public void write(String inputString)
		throws IOException
	{
		bw.write(inputString);
	}

	/**
	 * Write an end of line marker to file
	 * 
	 * @throws IOException if write operation fails
	 */
	public void writeLine()
		throws IOException
	{
		// Always writes "\n", whatever the platform line separator is.
		bw.write("\n");
	}

	/**
	 * Write a string to file, with new line marker at end
	 * 
	 * @param inputString input string
	 * @throws IOException if write operation fails
	 */
	public void writeLine(String inputString)
		throws IOException
	{
		// String concatenation turns a null argument into the text "null".
		bw.write(inputString + "\n");
	}

	/**
	 * Write all strings in List to file, each with end of line marker
	 * 
	 * @param inputStrings List of input strings
	 * @throws IOException if write operation fails
	 */
	public void writeLines(List<String> inputStrings)
		throws IOException
	{
		// An empty list writes nothing.
		for (String inputString : inputStrings) {
			writeLine(inputString);
		}
	}
}
