/**
 * Declares a package-private class with no fields or methods.
 */
class EmptyHolder
{
}
