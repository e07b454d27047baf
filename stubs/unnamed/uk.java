// Stand-in for the media player library's track selector (not served): carries its factory.
package unnamed;

public class uk {

  public uk(ui.a trackSelectionFactory) {
  }
}
