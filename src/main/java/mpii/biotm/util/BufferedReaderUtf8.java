package mpii.biotm.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * This class ensures all text is encoded as UTF8.
 * 
 */
public class BufferedReaderUtf8
{
	//////////////////////////////////////////////////////////////////////////////
	// Public static final members
	//////////////////////////////////////////////////////////////////////////////
	public static final String FILENAME = "filename";
	/**
	 * Type constants are matched with equals, so callers must pass these exact strings.
	 */
	public static final String INPUT_STREAM = "input_stream";
	public static final String TEXT_STRING = "text_string";
	
	//////////////////////////////////////////////////////////////////////////////
	// Protected static final members
	//////////////////////////////////////////////////////////////////////////////
	protected static final Logger logger =
		Logger.getLogger(BufferedReaderUtf8.class);
	
	//////////////////////////////////////////////////////////////////////////////
	// Private members
	//////////////////////////////////////////////////////////////////////////////
	private BufferedReader br = null;
	private ByteArrayInputStream bais = null;
	private FileInputStream fis = null;
	private InputStreamReader isr = null;
	private String inputType = "";
	
	//////////////////////////////////////////////////////////////////////////////
	// Public methods
	//////////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor
	 * 
	 * @param inputStream input stream
	 * @param type type of input provided
	 * @throws IOException if UTF8 is not supported
	 */
	public BufferedReaderUtf8(InputStream inputStream, String type)
		throws IOException
	{
		// Only INPUT_STREAM is accepted here; any other type leaves br and isr null, so readLine
		// and close then throw NullPointerException.
		if (type.equals(INPUT_STREAM)) {
			isr = new InputStreamReader(inputStream, "UTF8");
			br = new BufferedReader(isr);
			inputType = INPUT_STREAM;
		}
	}

	/**
	 * Constructor
	 * 
	 * @param inputString input string
	 * @param type type of input provided
	 * @throws IOException if UTF8 is not supported
	 */
	public BufferedReaderUtf8(String inputString, String type)
		throws IOException
	{
		// A type other than FILENAME or TEXT_STRING leaves br null, so later calls throw
		// NullPointerException.
		if (type.equals(FILENAME)) {
			fis = new FileInputStream(inputString);	
			isr = new InputStreamReader(fis, "UTF8");
			br = new BufferedReader(isr);
			inputType = FILENAME;
		} else if (type.equals(TEXT_STRING)) {
			// The text is encoded to UTF8 bytes and decoded with the same charset, so readLine
			// returns the original characters.
			bais = new ByteArrayInputStream(inputString.getBytes("UTF8"));
			isr = new InputStreamReader(bais, "UTF8");
			br = new BufferedReader(isr);
			inputType = TEXT_STRING;
		}
	}

	/**
	 * Close the buffered reader
	 * 
	 * @throws IOException if close operation fails
	 */
	public void close()
		throws IOException
	{
		// Closing br also closes isr and the stream beneath it, including a caller-supplied
		// INPUT_STREAM. The later close calls act on streams that are already closed.
		br.close();
		isr.close();
		if (inputType.equals(FILENAME)) {
			fis.close();
		} else if (inputType.equals(INPUT_STREAM)) {
			// Nothing
		} else if (inputType.equals(TEXT_STRING)) {
			bais.close();
		}
	}

	/**
	 * Read until the first instance of an end of line 
	 * 
	 * @return next line as a String
	 * @throws IOException if read operation fails
	 */
	public String readLine()
		throws IOException
	{
		// Returns null once input is exhausted; line terminators are not included.
		return br.readLine();
	}
}
