/*
 * Sends log events to a transport, encoding each one as JSON or in binary form depending on
 * settings.mode. The constructor initialises AppWiring, looks up the transport for the default
 * destination and prepares lazy loggers. logEvent chooses a logger by mode and passes it the
 * LogRequest that encodeToBytes builds. encodeToBytes first writes the mode flag and a new
 * ModelOptions into the event holder, then serialises the holder with the encoders that
 * ModuleBootstrap registers.
 */
package app.core;

import android.content.Context;

import app.backends.Destination;
import app.transport.Encoding;
import app.transport.LogRequest;
import app.transport.Priority;
import app.wiring.AppWiring;
import app.wiring.DesignTextInputPanelUpdateLambda;
import app.wiring.TransportBackend;
import com.google.firebase.components.Lazy;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;
import com.google.firebase.inject.Provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import messenger.ComponentHolder;

/**
 * {@link LogSink} that encodes a log event as JSON or in binary form and hands it to a transport.
 */
public final class EncodingLogger implements LogSink {
    /**
     * Its mode is read on every call: 0 selects the JSON path and any other value selects the
     * binary path.
     */
    public final LogSettings settings;

    /**
     * Stays null when the default destination does not list the "json" encoding, and in that case
     * logEvent drops mode 0 events.
     */
    public Lazy jsonLogger;
    public final Lazy protoLogger;

    public EncodingLogger(Context context, LogSettings settings) {
        this.settings = settings;
        Destination destination = Destination.DEFAULT;

        // Must run before AppWiring.instance() is used on the next line.
        AppWiring.initialize(context);

        TransportBackend mdiTransport = AppWiring.instance().get(destination);
        if (Destination.SUPPORTED_ENCODINGS.contains(new Encoding("json"))) {
            //JSON:
            jsonLogger = new Lazy(new TransportProvider(mdiTransport, 0));
        }
        // Created unconditionally, so every non-zero mode has a logger.
        protoLogger = new Lazy(new TransportProvider(mdiTransport, 1));
    }

    /**
     * Changes the holder before encoding it. holder.target must be a ModelRequestInfo and
     * holder.payload an androidx.appcompat.widget.nbb_2, or a ClassCastException is thrown.
     */
    public static LogRequest encodeToBytes(LogSettings logSettings, ComponentHolder holder) {
        int mode = logSettings.mode;
        // true when mode is 0 (JSON)
        ((ModelRequestInfo) holder.target).jsonMode = 1 == (mode ^ 1);
        ModelRequestInfo requestInfo = (ModelRequestInfo) holder.target;
        requestInfo.extraFlag = Boolean.FALSE;
        // Wraps the updated request info, and the next line stores it in the payload's ncd field
        // so that the encoders see it.
        ModelOptions modelOptions3 = new ModelOptions(requestInfo);
        ((androidx.appcompat.widget.nbb_2) holder.payload).ncd = modelOptions3;
        byte[] bArrToByteArray;
        try {
            // Initialises the bootstrap before INSTANCE is read, because INSTANCE supplies the
            // encoder registrations for both paths.
            ModuleBootstrap.initInstance();
            ModuleBootstrap moduleBootstrap = ModuleBootstrap.INSTANCE;
            if (mode == 0) {
                ConfigHolder3 co = new ConfigHolder3((androidx.appcompat.widget.nbb_2) holder.payload);
                // Null fields are left out of the JSON, and the text is converted to UTF-8 bytes;
                // a failure in that conversion becomes the UnsupportedOperationException below.
                bArrToByteArray = new JsonDataEncoderBuilder().configureWith(moduleBootstrap).ignoreNullValues(true).build().encode(co).getBytes("utf-8");
            } else {
                ConfigHolder3 objectEncoderContextMap = new ConfigHolder3((androidx.appcompat.widget.nbb_2) holder.payload);
                EncoderConfigImpl encoderConfig = new EncoderConfigImpl();
                // Registers the object and value encoders in encoderConfig. The two maps are then
                // copied, so the stream encoder receives its own HashMap instances.
                moduleBootstrap.configure(encoderConfig);
                HashMap map = new HashMap<>(encoderConfig.objectEncoders);
                HashMap map2 = new HashMap<>(encoderConfig.valueEncoders);
                TypeSwitchEncoder typeSwitchEncoder = encoderConfig.config;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                try {
                    new StreamObjectEncoder(byteArrayOutputStream, map, map2, typeSwitchEncoder).write(objectEncoderContextMap);
                } catch (IOException e) {
                }

                bArrToByteArray = byteArrayOutputStream.toByteArray();
            }
            // Both paths produce a request with Priority.VERY_LOW.
            return new LogRequest(bArrToByteArray, Priority.VERY_LOW, null);
        } catch (UnsupportedEncodingException e2) {
            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e2);
        }
    }

    @Override
    public final void logEvent(ComponentHolder logEvent) {
        // Each call encodes the event again. Mode 0 uses the JSON logger only if it exists, and
        // every other mode falls through to the binary logger.
        if (settings.mode == 0) {
            Provider provider = jsonLogger;
            if (provider != null) {
                ((DesignTextInputPanelUpdateLambda) provider.get()).log(encodeToBytes(settings, logEvent));
            }
            return;
        }
        ((DesignTextInputPanelUpdateLambda) protoLogger.get()).log(encodeToBytes(settings, logEvent));
    }
}
