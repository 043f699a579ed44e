package app.core;

import logging.TaggedLogger;

public abstract class RemoteModelConstants {
    /**
     * Shared logger tagged RemoteModelUtils, with an empty second argument.
     */
    public static final TaggedLogger LOGGER = new TaggedLogger("RemoteModelUtils", "");
}
