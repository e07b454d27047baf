// Stand-in for the media player library's data source type (not served).
package unnamed;

public interface DataSource {

  interface Factory {
    DataSource createDataSource();
  }
}
