/*
 * Rewrites Jython source text before it is run: it prepends a header that declares UTF-8 source
 * coding and sets the interpreter default encoding to UTF-8, then copies the code character by
 * character through a quote-tracking state machine. Text outside literals and inside '#' comments
 * passes unchanged. Each completed single- or triple-quoted literal is gathered in one reused
 * QuotedString, has each $...$ segment turned into a unicode(..., "iso-8859-1") call joined to the
 * remaining literal pieces with +, and is written back with its quotes. A State object carries the
 * current state and the opening quote character between the per-character handlers that
 * processNextCharacter dispatches to. Input comes either from a string or from a path resolved as
 * a URL, an absolute file or a resource found by PathMatchingResourceLoader, and every failure is
 * logged and yields null.
 */
package research.ch.cern.unicos.templateshandling;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.PathMatchingResourceLoader;

/**
 *<p>
 *Jython Preprocessor:
 * used to preprocess Python/Jython code.
 * Wraps the $-delimited parts of strings into unicode(...) calls and enforces UTF-8 as default encoding.
 *</p>
 *<p>
 * Two cases of strings-surrounding special wrap-symbols are defined:
 * <b>single</b> : e.g. "string" or 'string'
 * <b>triple</b> : e.g. """string""" or '''string'''
 *</p>
 */
public class JythonPreprocessor 
{
	/**
	 * Messages here carry a UserReportGenerator.type category but no exception; the
	 * java.util.logging LOGGER below also receives the exception where there is one.
	 */
	private static final UABLogger UABLOGGER_LOGGER = UABLogger.getLogger();
	
	private static final Logger LOGGER = Logger.getLogger(JythonPreprocessor.class.getName());
	
	/*
	 * Enumeration of different string states
	 */
    private static final int STATE_INITIAL                                  = 1;
    /**
     * States 2 to 4 handle single-quoted literals, 5 means two opening quotes were seen (an empty
     * literal or the start of a triple), 6 to 9 handle triple-quoted literals and 10 is a comment;
     * 11 and 12 are used only by dollarPreprocessString. wrongFinalState tests the numeric ranges
     * 2–4 and 6–8, so the values must keep those ranges contiguous.
     */
    private static final int STATE_FIRST_QUOTE_OPENED                       = 2;
    private static final int STATE_ESCAPING_CHAR_IN_QUOTED_STRING           = 3;
    private static final int STATE_INSIDE_QUOTED_STRING                     = 4;
    private static final int STATE_SECOND_QUOTE_OPENED                      = 5;
    
    private static final int STATE_THIRD_QUOTE_OPENED                       = 6;
    private static final int STATE_ESCAPING_CHAR_IN_TRIPLE_QUOTED_STRING    = 7;
    private static final int STATE_THIRD_QUOTE_CLOSED                       = 8;
    private static final int STATE_SECOND_QUOTE_CLOSED                      = 9;
    private static final int STATE_IN_COMMENT= 10;
    private static final int STATE_DOLLAR_PREPROCESSING_INITIAL             = 11;
    private static final int STATE_INSIDE_DOLLAR_STRING                     = 12;
    /**
     * preprocessBuffer puts this before any converted text; reload(sys) is what makes
     * sys.setdefaultencoding callable again in Python 2.
     */
    static final String fileEncodingEnforce = 
			  "# -*- coding: utf-8 -*-\n"
			+ "import sys\n"
			+ "reload(sys)\n"
			+ "sys.setdefaultencoding(\"utf-8\")\n";
    /**
	 * 	One quoted string
	 */
	protected class QuotedString
	{
		/**
		 * string value
		 */
		StringBuilder   string      = new StringBuilder();
		
		/**
		 * type of the quote, e.g. : " or '
		 */
		char            quote       = '\0';
		
		/**
		 * Number of quotes, either single (1) or triple (3)
		 */
		int             numQuotes   = 0;

		/**
		 * Is left quote to be printed?
		 */
		boolean         leftQuote   = true;
		
		/**
		 *  Is right quote to be printed?
		 */
		boolean         rightQuote  = true; 
		
		/**
		 * Append char to the string
		 */
		public void append(char c)
		{
			this.string.append(c);
		}
		
		/**
		 * Get quotes as String
		 * 
		 * @return quotes as String
		 */
		public String getQuotes()
		{
			// Builds the quote character repeated numQuotes times, e.g. three double quotes for a
			// triple-quoted literal; the dollar handlers use it to close and reopen the literal
			// around a unicode(...) call.
			StringBuilder temp = new StringBuilder(this.numQuotes);
			for (int i = 0; i < this.numQuotes; i++)
			{
				temp.append(this.quote);
			}
			return temp.toString();
		}
		
		/**
		 * Form string
		 * 
		 * @return the formed string
		 */
		public String formString()
		{
			StringBuilder temp = new StringBuilder();
			int length = this.string.length();
			// Either side's quotes are skipped when the dollar step cleared its flag, so content
			// unicode(x, "iso-8859-1") with both flags false is written with no quotes at all.
			if(leftQuote)
				for (int i = 0; i < this.numQuotes; i++)
					temp.append(this.quote);
			temp.append(this.string.subSequence(0, length));
			if(rightQuote)
				for (int i = 0; i < this.numQuotes; i++)
					temp.append(this.quote);
			return temp.toString();
		}
	}
	
	/**
	 * Keeps both current state and quotation type
	 */
	protected class State
	{
		private Map<String, Object> internalState =  new HashMap<>();
		
		private static final String STATE_KEY = "state";
		private static final String QUOTE_KEY = "quote";

		/**
		 * Default Constructor where the states are initialized like:
		 * 
		 * - currentState to 1
		 * - quotation type to an empty string
		 * 
		 */
		State()
		{
			internalState.put(STATE_KEY,STATE_INITIAL);
			internalState.put(QUOTE_KEY, "");
		}
		
		/**
		 * Set current state
		 * 
		 * @param currentState
		 */
		void setCurrentState(int currentState)
		{
			internalState.put(STATE_KEY, currentState);
		}
		
		/**
		 * Get current state
		 * 
		 * @return the current state
		 */
		int getCurrentState()
		{
			return (Integer) internalState.get(STATE_KEY);
		}
		
		/**
		 * Set quotation type of the string
		 * 
		 * @param quote
		 */
		void setQuote(char quote)
		{
			internalState.put(QUOTE_KEY, quote);
		}
		
		/**
		 * 
		 * 	Get quotation type of the string
		 * 
		 */
		char getQuote()
		{
			// Reached only from quote states, which come after handleStateInitial has called
			// setQuote; the constructor stores a String under QUOTE_KEY, so calling this first
			// would fail the Character cast.
			return ((Character) internalState.get(QUOTE_KEY)).charValue();
		}
	}
	
	/**
	 * Preprocesses the jython input string
	 * 
	 * @param source -- input string
	 * @return - preprocessed string
	 */
	public StringBuilder preprocessJythonString(String source)
	{
		// Returns null on malformed input, as preprocessBuffer does.
		return this.preprocessBuffer(new BufferedReader(new StringReader(source)));
	}
	
	/**
	 * Getting the initial state and processing the next character in the input
	 * 
	 */
	 protected void handleStateInitial(State state, char c, QuotedString string, StringBuilder buffer)
	{
		// The opening quote is not written yet: it is kept in state so the whole literal can be
		// emitted at once after dollar processing.
		if ('\"' == c || '\'' == c)
		{
			state.setQuote(c);
			string.string.setLength(0);
			state.setCurrentState(STATE_FIRST_QUOTE_OPENED);
		}
		/*
		 * If the hashtable character "#" is encountered, the following context will be treated
		 * as comment (it might contain quotes)! 
		 */
		else if('#' == c)
		{
			// The rest of the line is copied verbatim, so quotes inside a comment never open a
			// literal.
			state.setCurrentState(STATE_IN_COMMENT);
			buffer.append(c);
		}
		else
		{
			buffer.append(c);
		}
	}
	
	 protected void handleStateFirstQuoteOpened(State state, char c, QuotedString string)
	{
		// A backslash is kept in the content and the following character is taken literally, so an
		// escaped quote cannot close the literal.
		if ('\\' == c)
		{
			state.setCurrentState(STATE_ESCAPING_CHAR_IN_QUOTED_STRING);
		}
		else if (state.getQuote() == c)
		{
			state.setCurrentState(STATE_SECOND_QUOTE_OPENED);
			return;
		}
		else
		{
			state.setCurrentState(STATE_INSIDE_QUOTED_STRING);
		}
		string.append(c);
	}
	
	 protected void handleStateEscapingCharInQuotedString(State state, char c, QuotedString string)
	{
		// Returning to the inside state here means escape sequences such as \" are copied
		// unchanged into the content.
		state.setCurrentState(STATE_INSIDE_QUOTED_STRING);
		
		string.append(c);
	}
	
	 protected void handleStateInsideQuotedString(State state, char c, QuotedString string, StringBuilder buffer) throws MismatchDollarSignException
	{
		if ('\\' == c)
		{
			state.setCurrentState(STATE_ESCAPING_CHAR_IN_QUOTED_STRING);
		}
		else if (state.getQuote() == c)
		{
			// Both flags are reset because the previous literal's dollar pass may have cleared
			// them on this shared object.
			state.setCurrentState(STATE_INITIAL);
			string.numQuotes = 1;
			string.quote = state.getQuote();
			string.leftQuote = true;
			string.rightQuote = true;

			// A literal with an unclosed $ aborts the whole run; preprocessBuffer catches this and
			// returns null.
			if(!this.dollarPreprocessString(string)) {
				throw new MismatchDollarSignException("Exception in dollarPreprocessString!");
			}
			
			buffer.append(string.formString());
			// string.string now refers to the dollar buffer; clearing it readies the shared object
			// for the next literal.
			string.string.setLength(0);
			return;
		}
		string.append(c);
	}
	
	 protected void handleStateSecondQuoteOpened(State state, char c, StringBuilder buffer)
	{
		char quote = state.getQuote();
		if (quote == c)
		{
			// Third quote in a row: a triple-quoted literal begins, and its content starts empty
			// since handleStateInitial cleared it.
			state.setCurrentState(STATE_THIRD_QUOTE_OPENED);
		}
		else 
		{
			// The two quotes were an empty literal, written out together with c and without dollar
			// processing; e.g. ""# emits ""# and enters comment state.
			if (('#') == c) {
				state.setCurrentState(STATE_IN_COMMENT);
			} else {
				state.setCurrentState(STATE_INITIAL);
			}
			buffer.append(""+quote+quote+c);
		}
	}
	
	 protected void handleStateThirdQuoteOpened(State state, char c, QuotedString string)
	{
		if ('\\' == c)
		{
			state.setCurrentState(STATE_ESCAPING_CHAR_IN_TRIPLE_QUOTED_STRING);
		}
		else if (state.getQuote() == c)
		{
			// This quote may be the first of the three closing ones, so it is held back until the
			// next character decides.
			state.setCurrentState(STATE_THIRD_QUOTE_CLOSED);
			return;
		}
		string.append(c);
	}
	
	 protected void handleStateEscapingCharInTripleQuotedString(State state, char c, QuotedString string)
	{
		state.setCurrentState(STATE_THIRD_QUOTE_OPENED);
		string.append(c);
	}
	
	 protected void handleStateThirdQuoteClosed(State state, char c, QuotedString string)
	{
		char quote = state.getQuote();
		if (quote == c)
		{
			state.setCurrentState(STATE_SECOND_QUOTE_CLOSED);
			return;
		}
		else 
		{
			// A lone quote inside a triple literal is stored backslash-escaped and followed by c,
			// e.g. """a"b""" stores a\"b; if c is a backslash, the escape state then takes the
			// following character.
			if ('\\' == c)
			{
				state.setCurrentState(STATE_ESCAPING_CHAR_IN_TRIPLE_QUOTED_STRING);
			}
			else
			{
				state.setCurrentState(STATE_THIRD_QUOTE_OPENED);
			}
			string.append('\\');
		}
		
		string.append(quote);
		string.append(c);
	}
	
	 protected void handleStateSecondQuoteClosed(State state, char c, QuotedString string, StringBuilder buffer) throws MismatchDollarSignException
	{
		char quote = state.getQuote();
		// Third consecutive quote closes the triple literal, which gets the same flag reset,
		// dollar pass and emit as a single-quoted one.
		if (quote == c)
		{
			state.setCurrentState(STATE_INITIAL);
			string.numQuotes = 3;
			string.quote = quote;
			
			string.leftQuote = true;
			string.rightQuote = true;
			
			if(!this.dollarPreprocessString(string))
				throw new MismatchDollarSignException("Exception in dollarPreprocessString!");
			
			buffer.append(string.formString());
			string.string.setLength(0);
			return;
		}
		else
		{
			// Two quotes not followed by a third are both stored escaped, e.g. """a""b""" stores
			// a\"\"b.
			if ('\\' == c)
			{
				state.setCurrentState(STATE_ESCAPING_CHAR_IN_TRIPLE_QUOTED_STRING);
			}
			else
			{
				state.setCurrentState(STATE_THIRD_QUOTE_OPENED);
			}
			string.append('\\');
		}
		string.append(quote);
		string.append('\\');
		string.append(quote);
		string.append(c);
	}
	
	protected void handleStateInComment(State state, char c, StringBuilder buffer) {
		/*
		 *  Inside a comment every character is copied unchanged until a new line character is found.
		 */
		// In python'ish comments are ended by newline Character!
		if ('\n' == c) {
			// The newline itself is still copied below.
			state.setCurrentState(STATE_INITIAL);
		}
		buffer.append(c);
	}
	
	 protected void processNextCharacter(State state, char c, QuotedString string, StringBuilder buffer) throws MismatchDollarSignException
	{
		// The dollar states 11 and 12 are never set on this State, so they fall through to the
		// default and the character is dropped.
		switch( state.getCurrentState())
		{
		case STATE_INITIAL:
			this.handleStateInitial(state, c, string, buffer);
			break;

		case STATE_FIRST_QUOTE_OPENED:
			this.handleStateFirstQuoteOpened(state, c, string);
			break;

		case STATE_ESCAPING_CHAR_IN_QUOTED_STRING:
			this.handleStateEscapingCharInQuotedString(state, c, string);
			break;

		case STATE_INSIDE_QUOTED_STRING:
			this.handleStateInsideQuotedString(state, c, string, buffer);
			break;

		case STATE_SECOND_QUOTE_OPENED:
			this.handleStateSecondQuoteOpened(state, c, buffer);
			break;

		case STATE_THIRD_QUOTE_OPENED:
			this.handleStateThirdQuoteOpened(state, c, string);
			break;

		case STATE_ESCAPING_CHAR_IN_TRIPLE_QUOTED_STRING:
			this.handleStateEscapingCharInTripleQuotedString(state, c, string);
			break;

		case STATE_THIRD_QUOTE_CLOSED:
			this.handleStateThirdQuoteClosed(state, c, string);
			break;

		case STATE_SECOND_QUOTE_CLOSED:
			this.handleStateSecondQuoteClosed(state, c, string, buffer);
			break;
		case STATE_IN_COMMENT:
			this.handleStateInComment(state, c, buffer);
			break;
		default:
			break;
		}
	}
	
	 /**
	 * Pre-process the buffer
	 * 
	 * @param reader
	 * @return the preprocessed content, or null on error
	 */
	protected StringBuilder preprocessBuffer(BufferedReader reader)
	{
		StringBuilder buffer = new StringBuilder();
		// The header comes first, so converted code always follows it.
		buffer.append(fileEncodingEnforce);
		try {
			State state 		= new State();
			QuotedString  string = new QuotedString();
			int ic;
			
			// read() yields one UTF-16 char at a time and -1 at end of input.
			while( -1 != (ic = reader.read()))
			{
				char c = (char) ic;
				this.processNextCharacter(state, c, string, buffer);
			}
			// Ending in states 2–4 or 6–8 means a literal was left open; states 5 and 9 are not
			// flagged, and an unterminated final comment line (state 10) is accepted.
			if (this.wrongFinalState(state.getCurrentState()))
			{
				String errorMessage = "Bad jython file format, unbalanced quotes found; ";
				UABLOGGER_LOGGER.log(
					Level.SEVERE,
					errorMessage,          
					UserReportGenerator.type.PROGRAM);
				return null;
			}
			else
			{
				reader.close();
			}
		}
		catch (MismatchDollarSignException ex) {
			String errorMessage = "Bad jython file format, unbalanced quotes found; ";
			UABLOGGER_LOGGER.log(
				Level.SEVERE,
				errorMessage,
				UserReportGenerator.type.PROGRAM);
			LOGGER.log(Level.SEVERE, errorMessage, ex);
			return null;
		}
		catch (FileNotFoundException ex) {
			String errorMessage = "Error while opening template file: " +  ex.getMessage();
			UABLOGGER_LOGGER.log(
				Level.SEVERE,
				errorMessage,
				UserReportGenerator.type.PROGRAM);
			LOGGER.log(Level.SEVERE, errorMessage, ex);
			return null;
		}
		catch (IOException e) {
			String errorMessage = "Input output excepion while processing template: " + e.getMessage();
			UABLOGGER_LOGGER.log(
				Level.SEVERE,
				errorMessage,
				UserReportGenerator.type.PROGRAM);
			LOGGER.log(Level.SEVERE, errorMessage, e);
			return null;
		}
		return buffer;
	}
	
	/**
	 * Check if the given state is a wrong final state.
	 * Wrong final states can be the following:
	 * STATE_FIRST_QUOTE_OPENED, STATE_ESCAPING_CHAR_IN_QUOTED_STRING, 
	 * STATE_INSIDE_QUOTED_STRING, STATE_THIRD_QUOTE_OPENED, STATE_ESCAPING_CHAR_IN_TRIPLE_QUOTED_STRING, 
	 * STATE_THIRD_QUOTE_CLOSED.
	 * @param state the given state
	 * @return true if the given state is wrong final state
	 */
	private boolean wrongFinalState(int state) {
		// True for states 2, 3, 4, 6, 7 and 8; e.g. input x = "abc ends in state 4 and is
		// rejected.
		return 
				state >= STATE_FIRST_QUOTE_OPENED && state <= STATE_INSIDE_QUOTED_STRING ||
				state >= STATE_THIRD_QUOTE_OPENED && state <= STATE_THIRD_QUOTE_CLOSED;
	}
	
	/**
	 * Preprocess the jython file given by filepath
	 * 
	 * @param theFilePath -- Input jython file
	 * @return -- preprocessed jython file
	 */
	public StringBuilder preprocessJythonFile(String theFilePath)
	{
		// A null or empty path is rejected before any resolution, with a DATA report.
		if ( theFilePath == null || "".equals(theFilePath) )
		{
			UABLOGGER_LOGGER.log(
					Level.SEVERE,
					"Jython Preprocessor: no file is specified to be preprocessed (empty)",
					UserReportGenerator.type.DATA);
			return null;
		}
		
		URL theUrl = getSourceURL(theFilePath);
		// getSourceURL has already logged why resolution failed.
		if (theUrl == null) {
			return null;
		}
			
		BufferedReader theBufferReader = null;
        try
        {
        	// The stream is decoded as UTF-8, independent of the platform default charset.
        	InputStreamReader theInputStreamReader = new InputStreamReader(theUrl.openStream(), StandardCharsets.UTF_8);	 
        	theBufferReader = new BufferedReader(theInputStreamReader);				
		}
        catch (IOException e)
		{
			String errorMessage = "Jython Preprocessor: Failed to preprocess URL resource. IO Exception erased while reading the Url: "+theUrl.toString();
			UABLOGGER_LOGGER.log(
					Level.SEVERE,
					errorMessage,
					UserReportGenerator.type.ACCESS);
			LOGGER.log(Level.SEVERE, errorMessage, e);
			return null;
		}

        // Jython Preprocessing
        return this.preprocessBuffer(theBufferReader);	
	}
	
	private URL getSourceURL(String theFilePath) {
		URL url = null;
		
		try {
			// The text is tried as a URL first; a plain path throws MalformedURLException, which
			// is expected and logged only at FINE before the file route is tried.
			url = new URL(theFilePath);
		} catch (MalformedURLException e) { // if it is not a valid URL, keep trying to see if it is a path
			LOGGER.log(Level.FINE, "The path specified is not a valid URL: " + theFilePath, e);
		}
		
		if (url == null) {
			url = getSourceURL(new File(theFilePath));
		}
		
		return url;
	}
	
	private URL getSourceURL(File file) {
		URL url = null;
		String theFilePath = file.getPath();
		
		try {
			// Absolute paths must exist on disk; relative paths are handed to
			// PathMatchingResourceLoader and the URL of the returned Resource is used.
			if (file.isAbsolute()) {
				if (!file.exists()) {
					UABLOGGER_LOGGER.log(Level.SEVERE, "Jython Preprocessor: specified local file is not found: " + theFilePath,
							UserReportGenerator.type.DATA);
					return null;
				}
				
				url = file.toURI().toURL();
				
			} else {
				Resource resource = PathMatchingResourceLoader.loadResource(theFilePath);
				if (resource.exists()) {
					url = resource.getURL();
				} else {
					// A missing relative resource is only logged, and url stays null.
					UABLOGGER_LOGGER.log(Level.SEVERE, "Jython Preprocessor: specified local file is not found: " + theFilePath,
							UserReportGenerator.type.DATA);
				}
			}
		} catch (NullPointerException npe) {
			String errorMessage = "No file is specified to be preprocessed";
			UABLOGGER_LOGGER.log(Level.SEVERE, errorMessage, UserReportGenerator.type.DATA);
			LOGGER.log(Level.SEVERE, errorMessage, npe);
		} catch (MalformedURLException mue) {
			String errorMessage = "Failed to convert to URL: " + file.getAbsolutePath();
			UABLOGGER_LOGGER.log(Level.SEVERE, errorMessage, UserReportGenerator.type.DATA);
			LOGGER.log(Level.SEVERE, errorMessage, mue);
		} catch (IOException ioe) {
			String errorMessage = "IOException trying to get the URL of the file: " + file.getAbsolutePath();
			UABLOGGER_LOGGER.log(Level.SEVERE, errorMessage, UserReportGenerator.type.DATA);
			LOGGER.log(Level.SEVERE, errorMessage, ioe);
		}
			
		return url;
	}
	
	/**
	 * Flips between outside and inside at each $, so every literal must contain an even number of
	 * them, and a preceding backslash does not stop a toggle. Example with quote " and content a
	 * $x$ b: "a " then "+ unicode(, x, then , "iso-8859-1") +" and " b", which formString wraps
	 * into "a "+ unicode(x, "iso-8859-1") +" b". On failure the content is left unchanged; on
	 * success it is replaced by the new buffer.
	 */
	protected boolean dollarPreprocessString(QuotedString string)
	{
		State state = new State();
		
		// Only the state entry of this State is used; its quote entry is never read here.
		state.setCurrentState(STATE_DOLLAR_PREPROCESSING_INITIAL);

		int length = string.string.length();
		
		StringBuilder buffer = new StringBuilder();
		
		for(int i = 0; i < length; i++)
		{
			char c  = string.string.charAt(i);
			
			switch(state.getCurrentState())
			{
				case STATE_DOLLAR_PREPROCESSING_INITIAL:
					this.handleStateDollarPreprocessingInitial(state, c, string, buffer, i);
				break;
				
				case STATE_INSIDE_DOLLAR_STRING:
					this.handleStateInsideDollarString(state, c, string, buffer, i);
				break;
				
				default:
				break;
			}
		}
		// An odd count of $ leaves the scan inside a dollar segment.
		if(state.getCurrentState() == STATE_INSIDE_DOLLAR_STRING)
		{
			UABLOGGER_LOGGER.log(Level.SEVERE, "Mismatching dollar signs in: "+string.string.toString(),UserReportGenerator.type.PROGRAM);
			return false;
		}
		
		string.string =  buffer;
		return true;
	}

	private void handleStateDollarPreprocessingInitial(State state, char c, QuotedString string, StringBuilder buffer, int i)
	{
		if('$' == c)
		{
			state.setCurrentState(STATE_INSIDE_DOLLAR_STRING);
			// A $ at index 0 has no literal text before it, so the left quote is suppressed;
			// elsewhere the current piece is closed with its quotes and joined with +.
			if(i == 0)
			{
				string.leftQuote = false;
				buffer.append("unicode(");
			}
			else
			{
				// Add another quoted string as well
				buffer.append(string.getQuotes() + "+ unicode(");
			}
		}
		else
		{
			buffer.append(c);
		}		
	}

	private void handleStateInsideDollarString(State state, char c, QuotedString string, StringBuilder buffer, int i)
	{
		if('$' == c)
		{
			state.setCurrentState(STATE_DOLLAR_PREPROCESSING_INITIAL);
			int length = string.string.length();
			// A closing $ as the last character leaves no text after it, so the right quote is
			// suppressed; elsewhere the literal is reopened after the + so formString's closing
			// quotes still match.
			if(i == length - 1)
			{
				string.rightQuote = false;
				buffer.append(", \"iso-8859-1\")");
			}
			else
			{
				// Add another quoted string as well
				buffer.append(", \"iso-8859-1\") +" + string.getQuotes());
			}
		}
		else
		{
			buffer.append(c);
		}
	}
	
	/**
	 * Thrown by the two literal-closing handlers when dollarPreprocessString fails, and caught
	 * only in preprocessBuffer.
	 */
	class MismatchDollarSignException extends Exception {
		
		private static final long serialVersionUID = 8351227109294336001L;

		/**
		 * Constructor with message.
		 * 
		 * @param message - exception specific message.
		 */
		MismatchDollarSignException(String message) {
			super(message);
		}
	}

}
