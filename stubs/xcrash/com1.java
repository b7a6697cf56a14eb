// Stand-in for the crash-capture library's crash callback under its shortened name (the library is not
// taken from a registry here): renlatro.RenlaTro only holds one and hands it on, calling none of its members.
package xcrash;

public interface com1 {
}
