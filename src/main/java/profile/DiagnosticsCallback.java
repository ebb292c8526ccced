/*
 * Interface the profile installer reports to, with diagnostics and with result codes plus data.
 */
package profile;

/** Receives profile installer results and diagnostics. */
public interface DiagnosticsCallback {

  void logProfileDiagnostic();

  void logResult(int resultCode, Object data);
}
