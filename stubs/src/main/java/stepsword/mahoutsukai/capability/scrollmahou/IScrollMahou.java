// Stand-in for Mahou Tsukai's IScrollMahou: only what this project calls.
package stepsword.mahoutsukai.capability.scrollmahou;

public interface IScrollMahou {
}
