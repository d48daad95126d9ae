/*
 * Plays text through a Java Speech API synthesizer. On construction it makes sure a
 * speech.properties file exists in the user's home directory, copying a bundled default when it is
 * absent, then lists the available synthesizers and records the voices of accepted ones by name.
 * start() chooses the current voice on a background thread, falling back to the first recorded
 * voice, and builds an allocated synthesizer for it. play() rebuilds the synthesizer when its mode
 * lacks the current voice, applies the voice and its prosody settings, then speaks and blocks
 * until the queue is empty. The synthesizer and currentVoice fields are shared by the init thread
 * and by callers of play and setVoice.
 */
package altavia.speech.audio.jsapi;

import com.sun.speech.freetts.jsapi.FreeTTSSynthesizerModeDesc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.speech.AudioException;
import javax.speech.Central;
import javax.speech.EngineCentral;
import javax.speech.EngineCreate;
import javax.speech.EngineErrorEvent;
import javax.speech.EngineEvent;
import javax.speech.EngineException;
import javax.speech.EngineList;
import javax.speech.EngineListener;
import javax.speech.EngineModeDesc;
import javax.speech.EngineStateError;
import javax.speech.synthesis.SpeakableEvent;
import javax.speech.synthesis.SpeakableListener;
import javax.speech.synthesis.Synthesizer;
import javax.speech.synthesis.SynthesizerModeDesc;
import javax.speech.synthesis.SynthesizerProperties;
import javax.speech.synthesis.Voice;

import altavia.speech.audio.ISpeechPlayer;
import altavia.speech.audio.ISpeechVoice;
import altavia.speech.audio.PreferencesSpeechVoice;
import altavia.speech.gui.Gui;
import altavia.speech.gui.MainController;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classe jouant du message vocal.
 */
public class JSapiPlayer
    implements ISpeechPlayer
{
    /** LOG */
    private static final Log LOG = LogFactory.getLog( JSapiPlayer.class );
    /** Mapping des voix. */
    private final Map<String, JSapiVoice> voices = new HashMap<String, JSapiVoice>();
    /** Synthesizer. */
    private Synthesizer synthesizer;
    /** Voix courante. */
    private ISpeechVoice currentVoice;

    /**
     * Constructeur.
     */
    public JSapiPlayer()
    {
        // The properties file is written before the voices are listed because Central finds its
        // engine factories through speech.properties in the user's home directory.
        checkSpeechProperties();
        initVoices();
    }

    /**
     * Vérification de l'existence du fichier de classe speech.properties.
     */
    private void checkSpeechProperties()
    {
        String homePath = System.getProperty( "user.home" );
        File homeDirectory = new File(homePath);
        File speechFile = new File( homeDirectory, "speech.properties" );
        // An existing file is left untouched, so user edits to it survive.
        if( speechFile.exists() )
        {
            LOG.debug( "speech properties file exists" );
        }
        else
        {
            OutputStream stream = null;
            try
            {
                stream = new FileOutputStream( speechFile );
                // Reassigning stream to the buffered wrapper makes the finally block close the
                // wrapper, which flushes it and closes the file stream. If the FileOutputStream
                // constructor throws, stream stays null and nothing is closed.
                stream = new BufferedOutputStream( stream );
                createSpeechProperties( stream );
            }
            catch( IOException e )
            {
                // Failure is only logged and construction continues with initVoices.
                LOG.warn( "unable to write speech properties file", e );
            }
            finally
            {
                if( stream != null )
                {
                    try
                    {
                        stream.close();
                    }
                    catch( IOException e )
                    {
                        LOG.error( "unable to close stream", e );
                    }
                }
            }
        }
    }

    /**
     * Copies the default speech.properties resource to the stream.
     * 
     * @param out
     *            stream
     * @throws IOException
     * 
     */
    protected void createSpeechProperties( OutputStream out )
        throws IOException
    {
        // The name has no leading slash, so the resource is resolved relative to this class's
        // package.
        InputStream defaultStream = getClass().getResourceAsStream( "speech.properties" );
        InputStream inStream = new BufferedInputStream( defaultStream );
        try
        {
            byte[] buffer = new byte[1024];
            // index stays 0, so each read refills the buffer from its start and each write copies
            // exactly the bytes just read. For example, a 2500 byte resource is read as 1024, 1024
            // and 452 bytes, and then -1 ends the loop.
            int index = 0;
            int read = inStream.read( buffer, index, buffer.length );
            while( read != -1 )
            {
                out.write( buffer, index, read );
                // Each chunk is flushed as soon as it is written.
                out.flush();
                read = inStream.read( buffer, index, buffer.length );
            }
        }
        finally
        {
            // Only the input is closed here; the output stream belongs to the caller, which closes
            // it.
            inStream.close();
        }
    }

    /**
     * Creation of synthesizer
     * 
     * @param voiceP
     * @param voice
     */
    private void createSynthesizer( ISpeechVoice voiceP, JSapiVoice voice )
    {
        // A new engine is built when there is none, when the current one is deallocated or
        // deallocating, or when its voice is not the same Voice object as the wanted one. The
        // state tests come first, so a fresh or disposed engine is rebuilt without reading its
        // properties.
        if( synthesizer == null || synthesizer.testEngineState( Synthesizer.DEALLOCATED )
            || synthesizer.testEngineState( Synthesizer.DEALLOCATING_RESOURCES )
            || synthesizer.getSynthesizerProperties().getVoice() != voice.getVoice() )
        {
            try
            {
                // If this throws, the field keeps its previous engine. If it returns but init then
                // fails, the field holds an engine that is not allocated.
                synthesizer = createInnerSynthesizer( voice );
                // Central returns null when no engine matches the requested mode.
                if( synthesizer == null )
                {
                    LOG.error( "unable to initialize for current voice " + voiceP );
                }
                else
                {
                    // Allocation and listener registration happen only for a non-null engine.
                    init( synthesizer );
                }
            }
            catch( EngineException e )
            {
                LOG.error( "unable to initialize synthetiser", e );
            }
            catch( EngineStateError e )
            {
                LOG.error( "unable to initialize synthetizer due to engine state", e );
            }
        }
    }

    /**
     * @param voice
     * @return
     * @throws EngineException
     */
    protected Synthesizer createInnerSynthesizer( JSapiVoice voice )
        throws EngineException
    {
        Synthesizer synth = null;
        // A null mode lets Central pick any available synthesizer. Otherwise the mode descriptor
        // stored with the voice selects its engine.
        if( voice == null )
        {
            synth = Central.createSynthesizer( null );
        }
        else
        {
            synth = Central.createSynthesizer( voice.getMode() );
        }
        return synth;
    }

    /**
     * Creates a synthesizer from the first engine of the central matching the voice mode.
     * 
     * @param central
     * @param voice
     * @return
     * 
     */
    protected Synthesizer createInnerSynthesizer( EngineCentral central, JSapiVoice voice )
        throws EngineException
    {
        // Same selection as the Central-based variant, but it goes through the given EngineCentral
        // and takes the first matching engine. It returns null when the list is null or empty.
        Synthesizer synthesizer = null;
        EngineList engineList = null;
        if( voice == null )
        {
            engineList = central.createEngineList( null );
        }
        else
        {
            engineList = central.createEngineList( voice.getMode() );
        }
        if( engineList != null && engineList.size() > 0 )
        {
            // Entries of a central's engine list implement EngineCreate, which is what allows
            // createEngine to be called on them.
            EngineCreate creator = (EngineCreate)engineList.get( 0 );
            synthesizer = (Synthesizer)creator.createEngine();
        }
        return synthesizer;
    }

    /**
     * {@inheritDoc}
     */
    public void play( final String p_text )
    {
        // The guard avoids building the message string when trace logging is off.
        if( LOG.isTraceEnabled() )
        {
            LOG.trace( "playing \"" + p_text + "\"" );
        }
        try
        {
            // The field is null until the start thread has built an engine, or after creation has
            // failed. The text is then dropped and only an error is logged.
            if( synthesizer == null )
            {
                LOG.error( "no synthetizer to play text for current voice " + currentVoice );
            }
            else
            {
                // With no current voice, the engine speaks with whatever voice and properties it
                // already has.
                if( currentVoice != null )
                {
                    SynthesizerModeDesc descriptor = (SynthesizerModeDesc)synthesizer.getEngineModeDesc();
                    boolean exists = false;
                    // Voice names offered by the engine's mode are compared with the current
                    // voice's id. A match means the engine can already speak it, and no rebuild is
                    // needed.
                    Voice[] voices = descriptor.getVoices();
                    for( Voice voice : voices )
                    {
                        if( voice.getName().equals( currentVoice.getId() ) )
                        {
                            exists = true;
                            break;
                        }
                    }
                    // The old engine is deallocated and a new one is built from the current
                    // voice's own mode.
                    if( !exists )
                    {
                        try
                        {
                            if( synthesizer != null )
                            {
                                dispose( synthesizer );
                            }
                            // The JSapiVoice is taken directly or unwrapped from a
                            // PreferencesSpeechVoice. For any other voice it stays null. The old
                            // engine has just been deallocated, so createSynthesizer normally
                            // rebuilds, and with a null voice it asks Central for any synthesizer.
                            JSapiVoice voice = null;
                            if( currentVoice instanceof JSapiVoice )
                            {
                                voice = (JSapiVoice)currentVoice;
                            }
                            else if( currentVoice instanceof PreferencesSpeechVoice )
                            {
                                PreferencesSpeechVoice pc = (PreferencesSpeechVoice)currentVoice;
                                ISpeechVoice v = pc.getInner();
                                if( v instanceof JSapiVoice )
                                {
                                    voice = (JSapiVoice)v;
                                }
                            }
                            // createSynthesizer logs its own failures, so afterwards the field may
                            // still hold the deallocated engine or a null one.
                            createSynthesizer( currentVoice, voice );
                        }
                        catch( EngineStateError e )
                        {
                            LOG.error( "unable to dispose synthetizer due to engine state", e );
                        }
                    }
                    // Voice and prosody are reapplied on every call, so preference changes take
                    // effect with the next text.
                    setVoice( synthesizer, currentVoice );
                }
                // Resuming and waiting for RESUMED makes sure a paused engine produces sound
                // before the text is queued.
                synthesizer.resume();
                synthesizer.waitEngineState( Synthesizer.RESUMED );
                if( LOG.isInfoEnabled() )
                {
                    StringBuilder trace = new StringBuilder();
                    SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
                    trace.append( "playing \"" );
                    trace.append( p_text );
                    trace.append( "\" | " );
                    trace.append( properties.getVoice().getName() );
                    trace.append( " | pitch: " );
                    trace.append( properties.getPitch() );
                    trace.append( " range: " );
                    trace.append( properties.getPitchRange() );
                    trace.append( " volume: " );
                    trace.append( properties.getVolume() );
                    trace.append( " rate: " );
                    trace.append( properties.getSpeakingRate() );
                    LOG.info( trace );
                }
                // Text is queued with no listener. Waiting for QUEUE_EMPTY makes play block until
                // the engine has finished speaking.
                synthesizer.speakPlainText( p_text, null );
                synthesizer.waitEngineState( Synthesizer.QUEUE_EMPTY );
            }
        }
        catch( EngineStateError e )
        {
            // Each of these failures is logged and swallowed, so play never passes them on to its
            // caller.
            LOG.error( "unable to speak text due to engine state", e );
        }
        catch( AudioException e )
        {
            LOG.error( "exception while playing " + p_text, e );
        }
        catch( IllegalArgumentException e )
        {
            LOG.error( "illegal argument while playing " + p_text, e );
        }
        catch( InterruptedException e )
        {
            LOG.error( "interrupted while playing " + p_text, e );
        }
    }

    /**
     * allocate and put it on run
     * 
     * @param synthesizer
     * @throws EngineException
     */
    private void init( Synthesizer synthesizer )
        throws EngineException
    {
        // The engine is allocated and this method blocks until it reaches ALLOCATED, then logging
        // listeners are attached. Each new engine gets its own fresh listeners. An EngineException
        // from allocate goes back to createSynthesizer.
        if( synthesizer != null )
        {
            LOG.info( "init jsapi synthetizer " + synthesizer );
            try
            {
                synthesizer.allocate();
                synthesizer.waitEngineState( Synthesizer.ALLOCATED );
                synthesizer.addEngineListener( new EngineListenerImpl() );
                synthesizer.addSpeakableListener( new SpeakableListenerImpl() );
            }
            catch( IllegalArgumentException e )
            {
                LOG.error( "unable to allocate synthetiser", e );
            }
            catch( InterruptedException e )
            {
                LOG.error( "unable to allocate synthetiser", e );
            }
        }
    }

    /**
     * @param synthesizer
     * @param voice
     */
    private void setVoice( Synthesizer synthesizer, ISpeechVoice voice )
    {
        // Only a PreferencesSpeechVoice wrapper changes the engine's voice; a bare JSapiVoice
        // leaves the voice as it is. The prosody setters act on the synthesizer field, not on the
        // parameter, and in play they are the same object.
        SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
        try
        {
            if( voice instanceof PreferencesSpeechVoice )
            {
                PreferencesSpeechVoice pc = (PreferencesSpeechVoice)voice;
                ISpeechVoice inner = pc.getInner();
                if( inner instanceof JSapiVoice )
                {
                    JSapiVoice jsapiVoice = (JSapiVoice)inner;
                    properties.setVoice( jsapiVoice.getVoice() );
                }
                else
                {
                    LOG.error( "problem of compatibility: " + inner + " is not a JSapi voice" );
                }
            }
            // Each setting uses the voice's value when enabled, and otherwise a default on the
            // same integer scale. The default volume 10 becomes 0.1, the pitch 1000 becomes 100.0
            // Hz, the range 110 becomes 11.0 Hz and the rate 1500 becomes 150.0 words per minute.
            final String volume = "volume";
            if( voice.isEnabled( volume ) )
            {
                setVolume( voice.getValue( volume ) );
            }
            else
            {
                setVolume( 10 );
            }
            final String pitch = "pitch";
            if( voice.isEnabled( pitch ) )
            {
                setPitch( voice.getValue( pitch ) );
            }
            else
            {
                setPitch( 1000 );
            }
            final String range = "range";
            if( voice.isEnabled( range ) )
            {
                setPitchRange( voice.getValue( range ) );
            }
            else
            {
                setPitchRange( 110 );
            }
            final String rate = "rate";
            if( voice.isEnabled( rate ) )
            {
                setSpeakingRate( voice.getValue( rate ) );
            }
            else
            {
                setSpeakingRate( 1500 );
            }
        }
        catch( Exception e )
        {
            // The four setters catch their own exceptions, so this mainly catches a vetoed
            // setVoice or a failing accessor on the voice. Any settings after the failure are then
            // skipped.
            LOG.error( "unable to set voice " + currentVoice.getName(), e );
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEnabled()
    {
        // Always reports the player as usable, whether or not an engine exists.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public void dispose()
    {
    }

    /**
     * dispose synthetizer.
     * 
     * @param synthesizer
     */
    private void dispose( Synthesizer synthesizer )
    {
        if( synthesizer != null )
        {
            // Engines that are already deallocated or deallocating are skipped. Otherwise the
            // method blocks until deallocation completes, and any failure is only logged.
            if( !synthesizer.testEngineState( Synthesizer.DEALLOCATED )
                && !synthesizer.testEngineState( Synthesizer.DEALLOCATING_RESOURCES ) )
            {
                try
                {
                    synthesizer.deallocate();
                    synthesizer.waitEngineState( Synthesizer.DEALLOCATED );
                }
                catch( EngineException e )
                {
                    LOG.error( "unable to deallocate synthetizer", e );
                }
                catch( EngineStateError e )
                {
                    LOG.error( "unable to deallocate synthetizer due to engine state", e );
                }
                catch( IllegalArgumentException e )
                {
                    LOG.error( "unable to deallocate synthetizer due to engine state", e );
                }
                catch( InterruptedException e )
                {
                    LOG.error( "unable to deallocate synthetizer due to engine state", e );
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setVoice( ISpeechVoice p_voice )
    {
        // Only the field changes. The engine is checked and updated against the new voice on the
        // next play.
        currentVoice = p_voice;
    }

    /**
     * {@inheritDoc}
     */
    public ISpeechVoice getVoice( String p_voiceIdentifier )
    {
        // Returns null for an unknown id. Keys are the Voice names recorded by initVoices.
        return voices.get( p_voiceIdentifier );
    }

    /**
     * Collects the voices of the accepted synthesizers.
     *
     */
    private void initVoices()
    {
        // A null list (the native library cannot be linked) leaves the voice map empty, and start
        // then logs that there are no voices.
        EngineList list = getSynthesizers();
        if( list != null )
        {
            LOG.trace( list );
            Iterator<?> iterator = list.iterator();
            while( iterator.hasNext() )
            {
                Object next = iterator.next();
                // Entries that are not synthesizer mode descriptors are skipped.
                if( next instanceof SynthesizerModeDesc )
                {
                    SynthesizerModeDesc desc = (SynthesizerModeDesc)next;
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "synthetiser: " + desc.getEngineName() + " " + desc.getModeName() );
                    }
                    if( accept( desc ) )
                    {
                        Voice[] voices = desc.getVoices();
                        if( voices != null )
                        {
                            for( Voice voice : voices )
                            {
                                final String name = voice.getName();
                                // The first voice with a given name wins. For example, if two
                                // accepted engines both offer a voice named A, the second is
                                // logged as a duplicate and ignored.
                                if( this.voices.containsKey( name ) )
                                {
                                    LOG.warn( "voices with the same name " + name );
                                }
                                else
                                {
                                    LOG.info( "voice of " + name );
                                    // The mode descriptor is kept with the voice so that
                                    // createInnerSynthesizer can later ask Central for that exact
                                    // engine.
                                    this.voices.put( name, new JSapiVoice( this, voice, desc ) );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @return the available synthesizers, or null if they cannot be listed
     */
    protected EngineList getSynthesizers()
    {
        EngineList list = null;
        try
        {
            // A null mode lists every synthesizer. UnsatisfiedLinkError is an Error, not an
            // Exception, and catching it here turns a missing native library into a null result.
            list = Central.availableSynthesizers( null );
        }
        catch( UnsatisfiedLinkError e )
        {
            LOG.error( "unable to get synthesizers", e );
        }
        return list;
    }

    /**
     * Lists the engines of the given central.
     * 
     * @param central
     * @return
     * 
     */
    protected EngineList getSynthesizers( EngineCentral central )
    {
        EngineList list = null;
        if( central == null )
        {
            LOG.error( "no central to find the synthesizers for "
                + getClass().getSimpleName() );
        }
        else
        {
            // An empty mode descriptor matches every engine, so the list is not limited to
            // synthesizers.
            EngineModeDesc modeDesc = new EngineModeDesc();
            // Get the list of all the engines.
            list = central.createEngineList( modeDesc );
        }
        return list;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getVoiceIdentifiers()
    {
        // The order follows the HashMap's iteration order. start uses element 0 as its fallback,
        // so the fallback voice depends on that order.
        List<String> keys = new ArrayList<String>( voices.keySet() );
        return keys.toArray( new String[keys.size()] );
    }

    /**
     * {@inheritDoc}
     */
    public boolean isCurrent( String p_voiceIdentifier )
    {
        boolean result = false;
        if( currentVoice != null )
        {
            // False when there is no current voice. Otherwise the current voice's id is compared
            // exactly.
            result = currentVoice.getId().equals( p_voiceIdentifier );
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public void start()
    {
        // Returns at once. Until the thread has built an engine, play finds a null synthesizer and
        // drops its text.
        new Thread( "JSAPI init" )
        {
            @Override
            public void run()
            {
                // The preference voice may be a JSapiVoice or a wrapper around one; either way it
                // is unwrapped to the JSapiVoice used to build the engine.
                ISpeechVoice voiceP = PreferencesSpeechVoice.getCurrentVoice();
                currentVoice = voiceP;
                JSapiVoice voice = null;
                if( voiceP instanceof JSapiVoice )
                {
                    voice = (JSapiVoice)voiceP;
                }
                else if( voiceP instanceof PreferencesSpeechVoice )
                {
                    voiceP = ((PreferencesSpeechVoice)voiceP).getInner();
                    if( voiceP instanceof JSapiVoice )
                    {
                        voice = (JSapiVoice)voiceP;
                    }
                }
                // The fallback runs only when preferences give no voice or the wrapper has no
                // inner voice. A non-null inner voice that is not a JSapiVoice leaves voice null,
                // and because the field is then null, createSynthesizer asks Central for any
                // synthesizer.
                if( voiceP == null || currentVoice == null )
                {
                    // No current voice read from preferences...
                    String[] identifiers = getVoiceIdentifiers();
                    if( identifiers.length == 0 )
                    {
                        LOG.error( "no voices" );
                    }
                    else
                    {
                        voiceP = getVoice( identifiers[0] );
                        // The cast holds because the map only ever receives JSapiVoice values.
                        voice = (JSapiVoice)voiceP;
                        PreferencesSpeechVoice pc = new PreferencesSpeechVoice( voiceP );
                        // The chosen voice is wrapped, stored through setCurrent, and whatever
                        // setCurrent returns becomes the current voice.
                        currentVoice = pc.setCurrent();
                    }
                }
                // The engine is built on this thread, and afterwards the menu bar is refreshed so
                // it reflects the chosen voice. There is no GUI to refresh when getGui returns
                // null.
                createSynthesizer( currentVoice, voice );
                Gui gui = MainController.getController().getGui();
                if(gui != null)
                {
                    gui.getJJMenuBar().refresh();
                }
            }
        }.start();
    }

    /**
     * {@inheritDoc}
     */
    public void stop()
    {
    }

    /**
     * @param synthesizer the synthesizer to set
     */
    public void setSynthesizer( Synthesizer synthesizer )
    {
        // Replaces the engine without allocating the new one or deallocating the old one.
        this.synthesizer = synthesizer;
    }

    /**
     * @return the synthesizer
     */
    public Synthesizer getSynthesizer()
    {
        return synthesizer;
    }

    /**
     * @return volume value
     */
    int getVolume()
    {
        int result = 0;
        if( synthesizer != null )
        {
            SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
            if( properties != null )
            {
                float volume = properties.getVolume();
                if( LOG.isDebugEnabled() )
                {
                    LOG.debug( "volume: " + volume );
                }
                // Volume is exposed as a percentage of the 0.0 to 1.0 scale, so 0.75 becomes 75.
                // Returns 0 when there is no engine or no properties.
                result = (int)(volume * 100);
            }
        }
        return result;
    }

    /**
     * @return pitch
     */
    int getPitch()
    {
        int result = 0;
        if( synthesizer != null )
        {
            SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
            if( properties != null )
            {
                float pitch = properties.getPitch();
                // A non-positive pitch is reported as 100 Hz. The value is returned in tenths, so
                // 120.5 Hz becomes 1205.
                if( pitch <= 0 )
                {
                    pitch = 100;
                }
                if( LOG.isDebugEnabled() )
                {
                    LOG.debug( "pitch : " + pitch );
                }
                result = (int)(pitch * 10);
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append( "JSapiPlayer [currentVoice=" ).append( currentVoice ).append( "]" );
        return builder.toString();
    }

    /**
     * @return the pitchRange
     */
    int getPitchRange()
    {
        int result = 0;
        if( synthesizer != null )
        {
            SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
            if( properties != null )
            {
                float range = properties.getPitchRange();
                // A non-positive range is reported as 11. In tenths that gives 110, the same value
                // setVoice uses as its default.
                if( range <= 0 )
                {
                    range = 11;
                }
                if( LOG.isDebugEnabled() )
                {
                    LOG.debug( "pitch range: " + range );
                }
                result = (int)(range * 10);
            }
        }
        return result;
    }

    /**
     * @return speaking rate
     */
    int getSpeakingRate()
    {
        int result = 0;
        if( synthesizer != null )
        {
            SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
            if( properties != null )
            {
                float rate = properties.getSpeakingRate();
                if( LOG.isDebugEnabled() )
                {
                    LOG.debug( "speaking rate: " + rate );
                }
                // The rate is returned in tenths, so 150.0 becomes 1500.
                result = (int)(rate * 10);
            }
        }
        return result;
    }

    /**
     * @param volume
     */
    void setVolume( int volume )
    {
        if( synthesizer != null )
        {
            SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
            if( properties != null )
            {
                try
                {
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "set volume: " + (volume / 100.f) );
                    }
                    // Inverse of getVolume: 75 becomes 0.75.
                    properties.setVolume( volume / 100.f );
                }
                catch( Exception e )
                {
                    // The failure is logged without its exception, and the engine keeps its
                    // previous volume.
                    LOG.error( "unable to set volume of " + synthesizer + " to " + volume );
                }
            }
        }
    }

    /**
     * @param pitch
     */
    void setPitch( int pitch )
    {
        if( synthesizer != null )
        {
            SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
            if( properties != null )
            {
                try
                {
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "set pitch: " + (pitch / 10.f) );
                    }
                    // The pitch is given in tenths, so 1000 becomes 100.0 Hz. This mirrors
                    // getPitch.
                    properties.setPitch( pitch / 10.f );
                }
                catch( Exception e )
                {
                    LOG.error( "unable to set pitch of " + synthesizer + " to " + pitch );
                }
            }
        }
    }

    /**
     * @param pitchRange
     */
    void setPitchRange( int pitchRange )
    {
        if( synthesizer != null )
        {
            SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
            if( properties != null )
            {
                try
                {
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "set pitch range: " + (pitchRange / 10.f) );
                    }
                    // The range is given in tenths, so 110 becomes 11.0. This mirrors
                    // getPitchRange.
                    properties.setPitchRange( pitchRange / 10.f );
                }
                catch( Exception e )
                {
                    LOG.error( "unable to set pitch range of " + synthesizer + " to " + pitchRange );
                }
            }
        }
    }

    /**
     * @param speakingRate
     */
    void setSpeakingRate( int speakingRate )
    {
        if( synthesizer != null )
        {
            SynthesizerProperties properties = synthesizer.getSynthesizerProperties();
            if( properties != null )
            {
                try
                {
                    if( LOG.isDebugEnabled() )
                    {
                        LOG.debug( "set speaking rate: " + (speakingRate / 10.f) );
                    }
                    // The rate is given in tenths, so 1500 becomes 150.0. This mirrors
                    // getSpeakingRate.
                    properties.setSpeakingRate( speakingRate / 10.f );
                }
                catch( Exception e )
                {
                    LOG.error( "unable to set speaking rate of " + synthesizer + " to " + speakingRate );
                }
            }
        }
    }

    /**
     * @param desc
     * @return
     */
    protected boolean accept( SynthesizerModeDesc desc )
    {
        // Rejects any engine whose mode is named "time" and every FreeTTS mode descriptor. Voices
        // of rejected engines never reach the map.
        return !"time".equals( desc.getModeName() ) && !(desc instanceof FreeTTSSynthesizerModeDesc);
    }

    /**
     * @return the currentVoice
     */
    public ISpeechVoice getCurrentVoice()
    {
        return currentVoice;
    }

    /**
     * Traces the speakable events.
     */
    private final class SpeakableListenerImpl
        implements SpeakableListener
    {

        /**
         * Constructeur.
         */
        public SpeakableListenerImpl()
        {
            super();
        }

        /**
         * {@inheritDoc}
         */
        public void markerReached( SpeakableEvent event )
        {
            // Each speakable callback only writes a trace line; none of them changes the player's
            // state.
            LOG.trace( "marker reached" );
        }

        /**
         * {@inheritDoc}
         */
        public void speakableCancelled( SpeakableEvent event )
        {
            LOG.trace( "speakable cancelled" );
        }

        /**
         * {@inheritDoc}
         */
        public void speakableEnded( SpeakableEvent event )
        {
            LOG.trace( "speakable ended" );
        }

        /**
         * {@inheritDoc}
         */
        public void speakablePaused( SpeakableEvent event )
        {
            LOG.trace( "speakable paused" );
        }

        /**
         * {@inheritDoc}
         */
        public void speakableResumed( SpeakableEvent event )
        {
            LOG.trace( "speakable resumed" );
        }

        /**
         * {@inheritDoc}
         */
        public void speakableStarted( SpeakableEvent event )
        {
            LOG.trace( "speakable started" );
        }

        /**
         * {@inheritDoc}
         */
        public void topOfQueue( SpeakableEvent event )
        {
            LOG.trace( "top queue" );
        }

        /**
         * {@inheritDoc}
         */
        public void wordStarted( SpeakableEvent event )
        {
            LOG.trace( "word started" );
        }
    }

    /**
     * Traces the engine events.
     */
    private final class EngineListenerImpl
        implements EngineListener
    {
        /**
         * Constructeur.
         */
        public EngineListenerImpl()
        {
            super();
        }

        /**
         * {@inheritDoc}
         */
        public void engineAllocated( EngineEvent p_arg0 )
        {
            // Each engine callback only writes a trace line, including engineError, which neither
            // recovers the engine nor marks it failed.
            LOG.trace( "engine allocated" );
        }

        /**
         * {@inheritDoc}
         */
        public void engineAllocatingResources( EngineEvent p_arg0 )
        {
            LOG.trace( "engine allocating" );
        }

        /**
         * {@inheritDoc}
         */
        public void engineDeallocated( EngineEvent p_arg0 )
        {
            LOG.trace( "engine deallocated" );
        }

        /**
         * {@inheritDoc}
         */
        public void engineDeallocatingResources( EngineEvent p_arg0 )
        {
            LOG.trace( "engine deallocating" );
        }

        /**
         * {@inheritDoc}
         */
        public void engineError( EngineErrorEvent p_arg0 )
        {
            LOG.trace( "engine error" );
        }

        /**
         * {@inheritDoc}
         */
        public void enginePaused( EngineEvent p_arg0 )
        {
            LOG.trace( "engine paused" );
        }

        /**
         * {@inheritDoc}
         */
        public void engineResumed( EngineEvent p_arg0 )
        {
            LOG.trace( "engine resumed" );
        }
    }
}
