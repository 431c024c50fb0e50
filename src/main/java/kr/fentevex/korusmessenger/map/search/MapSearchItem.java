package kr.fentevex.korusmessenger.map.search;

/**
 * Filled by Searcher.parse; zipcode, direction and addressBCode are always set to empty strings
 * there.
 */
public class MapSearchItem { // 검색어 목록 클래스 선언 
	 public String title; 		// 제목 
	 public String imageUrl; 	// 이미지 
	 public String address; 	// 지번 주소 
	 public String newAddress; 	// 도로명 주소 
	 public String zipcode; 	// 우편번호 
	 public String phone; 		// 전화 
	 public String category; 	// 분류항목 
	 public double latitude; 	// 위도 ( Y 좌표값) 
	 public double longitude; 	// 경도 ( X 좌표값) 
	 public double distance; 	// 거리 
	 public String direction; 	// 방향 
	 
	 public String id;
	 public String placeUrl;
	 public String addressBCode;
	 
}
