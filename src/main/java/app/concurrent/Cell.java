/*
 * A future's listener cell, as NodeAccessor reads and swaps it.
 */
package app.concurrent;

public class Cell {
}
