package unnamed;

/**
 * Handed to BaseMidlet.resolveScreen when the game starts.
 */
public final class StartupContext {
}
