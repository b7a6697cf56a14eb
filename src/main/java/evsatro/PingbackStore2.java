/*
 * Passes delete, insert and existence checks for pingback records straight to its own PingbackDao.
 */
package evsatro;

public class PingbackStore2 {
	public PingbackDao dao = new PingbackDao();

	public void delete(PingbackRecord item){
		dao.deleteRecord(item);
	}
	
	public void insert(PingbackRecord item) {
		dao.insert(item);
	}

	public boolean exists(PingbackRecord query) {
		return dao.exists(query);
	}
	
}
