/*
 * Holds a single RootProcessor, created together with the factory.
 */
package app.processing;

public class ProcessorFactory {

    public final RootProcessor rootProcessor = new RootProcessor();
}
