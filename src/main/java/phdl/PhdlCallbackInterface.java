/*
 * Callback contract passed to Phdl.SDOTFAC, receiving an int and a context object.
 */
package phdl;

public interface PhdlCallbackInterface
{
    public void phdlCallback(int strength, Object objectWithContext);
}
