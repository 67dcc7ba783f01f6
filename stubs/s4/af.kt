// Stand-in for the ad SDK's flag type, which no registry here serves.
package s4

/** A flag holding a value that can be changed. */
class af<T>(@JvmField var value: T)
