package net.sourceforge.ixletia.data;

/**
 * Empty interface with no members or constants.
 */
public interface RGBIndex
{
}
