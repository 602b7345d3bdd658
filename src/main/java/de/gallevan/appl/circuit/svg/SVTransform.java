/*
 * Holds a rotation angle and integer x and y translation offsets.
 */
package de.gallevan.appl.circuit.svg;

public class SVTransform {
    double theRotation;
    int theXTransform;
    int theYTransform;

    
    public SVTransform copy() {
        return null;
    }
}
